/*
 * Downloads news and podcast pages and stores them locally. A caller passes a URL template; the
 * placeholders are filled in and the request runs on an AsyncTask background thread. The JSON
 * reply is parsed with Gson into NewsResultVO or PodcastResultVO, and the item list is written
 * through ArticleAPI.replaceArticles or PodcastAPI.replacePodcasts. The parse step also sets the
 * dateTime and isNoData fields, which onPostExecute then reads on the UI thread to call
 * LoadDataCallback.loadDataCompleted. Any parse or storage failure ends in loadError with the
 * connection error string.
 */
package com.ralnevo.ksp.load_data;

import android.os.AsyncTask;
import android.os.Handler;

import com.ralnevo.ksp.R;
import com.ralnevo.ksp.api.API;
import com.ralnevo.ksp.api.APIConstant;
import com.ralnevo.ksp.api.NewsResultVO;
import com.ralnevo.ksp.api.PodcastResultVO;
import com.ralnevo.ksp.app.MyApplication;
import com.ralnevo.ksp.article.ArticleAPI;
import com.ralnevo.ksp.article.ArticleVO;
import com.ralnevo.ksp.constant.Constants;
import com.ralnevo.ksp.podcast.PodcastAPI;
import com.ralnevo.ksp.podcast.PodcastVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalsanex.android.tools.utils.Debug;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BaseSynchronizeData {


	/**
	 * Gson needs these reflected types to build the generic result objects in fromJson.
	 */
	public Type type_news,type_podcast;
	public Gson gson;
	
	private MyApplication myApp;
	
	private API api;
	private ArticleAPI articleAPI;
	private PodcastAPI podcastAPI;
	public final int  CODE_STATUS=200,TASK_LOAD_NEWS=1,TASK_LOAD_PODCAST=10;
	private LoadDataCallback loadDataCallback ;
	public Handler handlerSynData;
	/**
	 * The parse methods set this field and isNoData on the background thread, and onPostExecute
	 * reads both afterwards; each parse first resets dateTime to PUBLISHED_DEFAULT.
	 */
	private String dateTime ;
	private boolean isNoData=false;
	
	public BaseSynchronizeData(LoadDataCallback loadDataCallback,MyApplication myApp){
		dateTime=Constants.PUBLISHED_DEFAULT;
		api=new API();
		articleAPI=new ArticleAPI(myApp.sqlOpenHelper);
		podcastAPI=new PodcastAPI(myApp.sqlOpenHelper);
		this.loadDataCallback=loadDataCallback;
		gson=new Gson();
		type_news =new TypeToken<NewsResultVO>() {}.getType();
		type_podcast =new TypeToken<PodcastResultVO>() {}.getType();
		this.myApp=myApp;
	}
	/**
	 * String.replace substitutes every occurrence of each placeholder. The category placeholder is
	 * filled only for non-top-news categories, because the top-news template in MainpageActivity
	 * has no category placeholder.
	 */
	public void getDownloadNewsTask(String url,int categoryId,int page_size,int page_number,String lastUpdate){
		String url_loadnews=url.replace(APIConstant.PUBLISHED, lastUpdate);
		url_loadnews=url_loadnews.replace(APIConstant.PAGE_SIZE, page_size+"");
		url_loadnews=url_loadnews.replace(APIConstant.PAGE_NUMBER, page_number+"");
		if(categoryId!=Constants.TOP_NEWS_CATEGORYID){
			url_loadnews=url_loadnews.replace(APIConstant.CATEGORY_ID, categoryId+"");
		}
		new DownloadNewsTask().execute(new String[] { url_loadnews});
	}
	public void getDownloadPodcastTask(String url,int page_size,int page_number,String lastUpdate){
		String url_loadnews=url.replace(APIConstant.PUBLISHED, lastUpdate);
		url_loadnews=url_loadnews.replace(APIConstant.PAGE_SIZE, page_size+"");
		url_loadnews=url_loadnews.replace(APIConstant.PAGE_NUMBER, page_number+"");
		new DownloadPodcastTask().execute(new String[] { url_loadnews});
	}
	
    /**
     * Returns false when parsing or storing throws. Gson returns null for an empty reply, so the
     * getResult call then throws and the inner catch returns false. isNoData becomes true for a
     * null or empty list, and replaceArticles is called with the list either way. If the list is
     * stored, the method returns true even when no timestamp can be read.
     */
    private boolean responceNewsTask(String responce){
    	boolean result=true;
    	dateTime=Constants.PUBLISHED_DEFAULT;
    	NewsResultVO iResult;
    	try{
    		iResult=gson.fromJson(responce, type_news);
    		try{
    			ArrayList<ArticleVO> listArticleVOs=iResult.getResult();
    			isNoData=true;
    			if(listArticleVOs!=null&&listArticleVOs.size()>0){
    				isNoData=false;
    				ArticleVO articleVO=listArticleVOs.get(0);
    				try {
    					// Keeps the text before the first dot: a published value "X.123" gives
    					// "X". A null published value throws here and leaves the default.
    					dateTime=articleVO.getPublished().split("[.]")[0];
    				} catch (Exception e) {}
    			}
    			articleAPI.replaceArticles(listArticleVOs);
    		} catch (Exception e1) {
    			Debug.log(new Exception(), "test responceNewsTask Exception e11="+e1.getMessage());
    			return false;
    		}
    	}catch(Exception e2){
    		Debug.log(new Exception(), "test responceNewsTask Exception e22="+e2.getMessage());
    		return false;
    	}
    	
    	// The paging timestamp, trimmed the same way, overrides the first item's date when
    	// present; missing paging data keeps the earlier value.
    	try {
    		dateTime=iResult.getPaging().getTimeStamp().split("[.]")[0];
		} catch (Exception e) {}
    	
    	return result;
		}
    /**
     * Takes the same steps as responceNewsTask, for podcast results stored through
     * replacePodcasts.
     */
    private boolean responcePodcastTask(String responce){
    	boolean result=true;
    	dateTime=Constants.PUBLISHED_DEFAULT;
    	PodcastResultVO iResult;
		try {
			iResult = gson.fromJson(responce, type_podcast);
			try{
				ArrayList<PodcastVO> listPodcastVOs=iResult.getResult();
				isNoData=true;
				if(listPodcastVOs!=null&&listPodcastVOs.size()>0){
					isNoData=false;
					PodcastVO podcastVO=listPodcastVOs.get(0);
					try {
						dateTime=podcastVO.getPublished().split("[.]")[0];
					} catch (Exception e) {}
				}
				podcastAPI.replacePodcasts(listPodcastVOs);
			}catch(Exception e22){
				result=false;
				Debug.log(new Exception(), "test responcePodcastTask Exception e22="+e22.getMessage());
				return result;
			}
		} catch (Exception e) {
			result=false;
			Debug.log(new Exception(), "test responcePodcastTask Exception e22="+e.getMessage());
			return result;
		}
		try {
			dateTime=iResult.getPaging().getTimeStamp().split("[.]")[0];
		} catch (Exception e) {}
    	return result;
    }
    
    /**
     * doInBackground calls the blocking download and parse off the UI thread; onPostExecute runs
     * on the UI thread, so callbacks can touch views.
     */
    private class DownloadNewsTask extends AsyncTask<String, Integer, Boolean> {
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}
    	protected Boolean doInBackground(String... params) {
    		String responce = api.loadDataFromServer(params[0]);
    		boolean isSucess = responceNewsTask(responce);
    		return isSucess;	
    	}

    	protected void onPostExecute(Boolean responce) {
    		if (responce) {
    			loadDataCallback.loadDataCompleted(dateTime,isNoData);
    		}else{
    			loadDataCallback.loadError(myApp.getApplicationContext().getString(R.string.msg_connection_error));
    		}
    	}
    }
    
    private class DownloadPodcastTask extends AsyncTask<String, Integer, Boolean> {
    	protected void onPreExecute() {
    		super.onPreExecute();
    	}
    	protected Boolean doInBackground(String... params) {
    		String responce = api.loadDataFromServer(params[0]);
    		boolean isSucess = responcePodcastTask(responce);
    		return isSucess;	
    	}

    	protected void onPostExecute(Boolean responce) {
    		if (responce) {
    			loadDataCallback.loadDataCompleted(dateTime,isNoData);
    		}else{
    			loadDataCallback.loadError(myApp.getApplicationContext().getString(R.string.msg_connection_error));
    		}
    	}
    }
    
}
