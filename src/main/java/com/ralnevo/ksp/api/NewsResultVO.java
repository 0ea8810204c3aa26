/*
 * Holds one page of article results and its paging information as a plain mutable holder; either
 * field stays null until its setter runs.
 */
package com.ralnevo.ksp.api;

import com.ralnevo.ksp.article.ArticleVO;

import java.util.ArrayList;

public class NewsResultVO {
	private ArrayList<ArticleVO> result;
	private PagingVO paging;

	public ArrayList<ArticleVO> getResult() {
		return result;
	}

	public void setResult(ArrayList<ArticleVO> result) {
		this.result = result;
	}

	public PagingVO getPaging() {
		return paging;
	}

	public void setPaging(PagingVO paging) {
		this.paging = paging;
	}

}
