/*
 * Names of the podcast table and its columns, used by the database code, which implements this
 * interface. CATEGORY_TITLE and CATEGORY_ORDER are not stored columns but aliases for values the
 * read query computes.
 */
package com.ralnevo.ksp.podcast;

public interface PodcastConstants {
	
	// TABLE
	static final String TB_PODCASTS = "tb_podcasts";
	
	// DATA FIELD NAME
	static final String CATEGORY_ID = "categoryId";
	static final String ARTICLE_ID = "articleId";
	static final String TITLE = "title";
	static final String PUBLISHED = "published";
	static final String THUMBNAIL = "thumbnail";
	static final String SHARE_URL = "shareUrl";
	static final String IS_DELETED = "isDeleted";
	static final String IS_FRONT_PAGE = "isFrontPage";
	static final String FILE = "file";
	
	static final String CATEGORY_TITLE = "category_title";
	static final String CATEGORY_ORDER = "category_order";
	
	// TOP NEWS
	static final int CATEGORY_TOP_NEWS_ID = 9999;
	static final String TOP_NEWS = "\u1791\u17c6\u1796\u17d0\u179a\u200b\u1798\u17bb\u1781";
}
