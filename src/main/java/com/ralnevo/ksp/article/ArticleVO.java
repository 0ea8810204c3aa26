/*
 * Carries one article between the feed, the local database and the screens. The cursor constructor
 * fills fields by the column names in ArticleConstants, reading the deleted and front-page flags
 * only into their int fields.
 */
package com.ralnevo.ksp.article;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * One article as the feed sends it. The boolean flags come from the feed; the int flags are what
 * the database stores.
 */
public class ArticleVO implements ArticleConstants
{

	private int articleId;
	private int categoryId;
	private String title;
	private String overview;
	private String author;
	private String published;
	private String thumbnail;
	private String shareUrl;
	private boolean isDeleted;
	private boolean isFrontPage;
	/**
	 * isDeleted() and isFrontPage() read only the boolean fields, which neither constructor nor
	 * any setter here sets; for an article read from a cursor, check getIsDeleted_() and
	 * getIsFrontPage_() instead.
	 */
	private int isDeleted_;
	private int isFrontPage_;
	private String news;
	private String audioUrl;
	private String videoUrl;
	/**
	 * No setter exists and the cursor constructor leaves it alone, so getDocument() returns null
	 * for an article read from the database.
	 */
	private ArrayList<DocumentVO> document;

	public ArticleVO()
	{

	}

	/**
	 * Reads the cursor's current row. A missing column throws; the catch keeps the fields set so
	 * far and leaves the rest at their defaults.
	 */
	public ArticleVO(Cursor c)
	{
		// A null cursor leaves every field at its default: ids 0, strings null, flags 0.
		if (c != null)
		{
			try
			{
				// Only the cursor's current row is read, so the caller must already have moved the
				// cursor onto a row.
				articleId = c.getInt(c.getColumnIndex(ARTICLE_ID));
				categoryId = c.getInt(c.getColumnIndex(CATEGORY_ID));
				title = c.getString(c.getColumnIndex(TITLE));
				overview = c.getString(c.getColumnIndex(OVERVIEW));
				author = c.getString(c.getColumnIndex(AUTHOR));
				published = c.getString(c.getColumnIndex(PUBLISHED));
				thumbnail = c.getString(c.getColumnIndex(THUMBNAIL));
				shareUrl = c.getString(c.getColumnIndex(SHARE_URL));
				// The columns hold 1 or 0; the boolean fields stay false.
				isDeleted_ = c.getInt(c.getColumnIndex(IS_DELETED));
				isFrontPage_ = c.getInt(c.getColumnIndex(IS_FRONT_PAGE));
				news = c.getString(c.getColumnIndex(NEWS));
				audioUrl = c.getString(c.getColumnIndex(AUDIO_URL));
				videoUrl = c.getString(c.getColumnIndex(VIDEO_URL));
			} catch (Exception e)
			{

			}
		}
	}

	public int getArticleId()
	{
		return articleId;
	}

	public void setArticleId(int articleId)
	{
		this.articleId = articleId;
	}

	public int getCategoryId()
	{
		return categoryId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getOverview()
	{
		return overview;
	}

	public String getAuthor()
	{
		return author;
	}

	public String getPublished()
	{
		return published;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	public String getShareUrl()
	{
		return shareUrl;
	}

	public boolean isDeleted()
	{
		return isDeleted;
	}

	public boolean isFrontPage()
	{
		return isFrontPage;
	}

	public int getIsDeleted_()
	{
		return isDeleted_;
	}

	public void setIsDeleted_(int isDeleted_)
	{
		this.isDeleted_ = isDeleted_;
	}

	public int getIsFrontPage_()
	{
		return isFrontPage_;
	}

	public void setIsFrontPage_(int isFrontPage_)
	{
		this.isFrontPage_ = isFrontPage_;
	}

	public String getNews()
	{
		return news;
	}

	public String getAudioUrl()
	{
		return audioUrl;
	}

	public String getVideoUrl()
	{
		return videoUrl;
	}

	public ArrayList<DocumentVO> getDocument()
	{
		return document;
	}

}
