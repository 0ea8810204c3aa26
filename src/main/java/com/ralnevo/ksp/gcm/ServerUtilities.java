/*
 * Sends a POST with an empty body to the given endpoint. It reports success only when the response
 * body parses as JSON whose status field equals 200. Any exception along the way, including a
 * failed connection, yields false instead of being thrown.
 */
package com.ralnevo.ksp.gcm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerUtilities {

	/**
	 * Issue a POST request to the server.
	 * 
	 * @param endpoint
	 *            POST address.
	 * @return true when the server answers with status 200, false otherwise.
	 */
	public static boolean postTokenToServer(String endpoint) throws IOException {

		boolean sucess = false;

		try {
			URL url = new URL(endpoint);
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				// Opening and then closing the output stream sends the request with an empty body;
				// the form content type is set, but no fields are written.
				OutputStream out = conn.getOutputStream();
				out.close();

				// An HTTP error status makes getInputStream throw, and the outer catch turns that
				// into false.
				InputStream is = conn.getInputStream();
				sucess = isSucessPost(is);

			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		} catch (Exception e) {
			sucess = false;
		}

		return sucess;

	}

	private static boolean isSucessPost(InputStream is) {

		StringBuffer b = new StringBuffer();
		try {
			int ch;
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(b.toString());
			// getInt throws when status is missing or not numeric, which leads to false. This
			// checks the JSON field, not the HTTP response code.
			int status = jsonObject.getInt("status");
			return status == 200;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return false;
	}
}
