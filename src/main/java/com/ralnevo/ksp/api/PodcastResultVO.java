/*
 * Holds one page of podcast results and its paging information as a plain mutable holder; either
 * field stays null until set.
 */
package com.ralnevo.ksp.api;

import com.ralnevo.ksp.podcast.PodcastVO;

import java.util.ArrayList;

public class PodcastResultVO {
	private ArrayList<PodcastVO> result;
	private PagingVO paging;

	public ArrayList<PodcastVO> getResult() {
		return result;
	}

	public void setResult(ArrayList<PodcastVO> result) {
		this.result = result;
	}

	public PagingVO getPaging() {
		return paging;
	}

	public void setPaging(PagingVO paging) {
		this.paging = paging;
	}

}
