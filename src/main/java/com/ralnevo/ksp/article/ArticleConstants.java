/*
 * Names the SQLite table and columns for cached articles. ArticleAPI uses these strings both in
 * SQL text and as ContentValues and cursor keys, so each must match the table's actual column
 * names.
 */
package com.ralnevo.ksp.article;

public interface ArticleConstants {
	
	public static final String TB_ARTICLES = "tb_articles";
	
	public static final String ARTICLE_ID="articleId";
	public static final String CATEGORY_ID="categoryId";
	public static final String TITLE="title";
	public static final String OVERVIEW="overview";
	public static final String AUTHOR="author";
	public static final String PUBLISHED="published";
	public static final String THUMBNAIL="thumbnail";
	public static final String SHARE_URL="shareUrl";
	public static final String IS_DELETED="isDeleted";
	public static final String IS_FRONT_PAGE="isFrontPage";
	public static final String NEWS="news";
	public static final String AUDIO_URL="audioUrl";
	public static final String VIDEO_URL="videoUrl";
}
