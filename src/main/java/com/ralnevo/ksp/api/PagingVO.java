package com.ralnevo.ksp.api;

/**
 * Paging data of a feed page; only the server time stamp is read.
 */
public class PagingVO {
	private String timeStamp;

	public String getTimeStamp() {
		return timeStamp;
	}

}
