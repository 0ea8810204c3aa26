/*
 * Names the keys for documents attached to an article and the type values that tell photos, videos
 * and audio apart.
 */
package com.ralnevo.ksp.article;

public interface DocumentConstants {

	
	public static final String ARTICLE_ID="articleId";
	public static final String DOCUMENT_ID="documentId";
	public static final String TITLE="title";
	public static final String FILE="file";
	public static final String TYPE="type";
	public static final String COPY_RIGHT="copyright";
	/**
	 * Spelled exactly as given: Image is capitalized, the others are lowercase.
	 */
	public static final String TYPE_PHOTO = "Image";
	public static final String TYPE_VIDEO="video";
	public static final String TYPE_AUDIO="audio";
}
