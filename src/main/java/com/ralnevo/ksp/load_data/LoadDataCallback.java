/*
 * Lets BaseSynchronizeData start downloads and report completion or an error to the screen that
 * drives the sync.
 */
package com.ralnevo.ksp.load_data;

public interface LoadDataCallback {
	public void loadNewsStart(String url,int categoryId,int page_size,int page_number,String lastUpdate);
	public void loadPodcastStart(String url,String lastUpdate,int page_size,int page_number);

	public void loadDataCompleted(String dateTime,boolean isNoData);
	public void loadError(String message);
	
}
