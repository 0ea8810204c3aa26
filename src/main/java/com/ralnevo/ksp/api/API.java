/*
 * Downloads a URL's body as a string with a blocking HTTP GET, a 15-second socket read timeout and
 * a new client per call that is shut down before returning.
 */
package com.ralnevo.ksp.api;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class API {
	private final int timeOut = 15000;

	public String loadDataFromServer(String urlServer) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeOut);
		// Stays empty when anything in the request throws, so a failure returns an empty string
		// instead of an error.
		String jsonStr = "";
		try {
			HttpGet request = new HttpGet(urlServer);
			HttpResponse response = httpClient.execute(request);
			jsonStr = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
		}
		httpClient.getConnectionManager().shutdown();
		return jsonStr;
	}
}
