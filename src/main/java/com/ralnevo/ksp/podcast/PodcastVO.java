/*
 * Holds one podcast row, filled from a Cursor whose column names come from PodcastConstants. A
 * null cursor leaves every field at its default. Any exception while reading stops the remaining
 * setters silently, so fields read before the failure keep their values. The int flags hold the
 * raw cursor values. The boolean flags are separate and only change through their setters.
 */
package com.ralnevo.ksp.podcast;

import android.database.Cursor;

public class PodcastVO implements PodcastConstants
{

	private int categoryId;
	private String title;
	private String thumbnail;
	private String published;
	private int articleId;
	private String file;
	private String shareUrl;
	/**
	 * Raw 0/1 values from the cursor, kept apart from the booleans below.
	 */
	private int isFrontPage_;
	private int isDeleted_;
	/**
	 * Not derived from the int flags; the constructor never sets these.
	 */
	private boolean isFrontPage;
	private boolean isDeleted;
	
	private String category_title;
	private int category_order;

	public PodcastVO()
	{

	}

	public PodcastVO(Cursor c)
	{
		if (c != null)
		{
			// Columns are read in this order, so a failing column leaves every later field unset.
			try
			{
				setArticleId(c.getInt(c.getColumnIndex(ARTICLE_ID)));
				setCategoryId(c.getInt(c.getColumnIndex(CATEGORY_ID)));
				setTitle(c.getString(c.getColumnIndex(TITLE)));
				setThumbnail(c.getString(c.getColumnIndex(THUMBNAIL)));
				setPublished(c.getString(c.getColumnIndex(PUBLISHED)));
				setFile(c.getString(c.getColumnIndex(FILE)));
				setShareUrl(c.getString(c.getColumnIndex(SHARE_URL)));
				setIsFrontPage_(c.getInt(c.getColumnIndex(IS_FRONT_PAGE)));
				setIsDeleted_	(c.getInt(c.getColumnIndex(IS_DELETED)));
				
				setCategory_title(c.getString(c.getColumnIndex(CATEGORY_TITLE)));
				setCategory_order(c.getInt(c.getColumnIndex(CATEGORY_ORDER)));
				
				// Front-page items without a category go into a synthetic front-page section
				if(getCategory_title()==null||getCategory_title().trim().length()==0)
				{
					// A blank title with a flag other than 1 keeps the blank title and the
					// cursor's category id.
					if(getIsFrontPage_()==1)
					{
						setCategoryId(CATEGORY_TOP_NEWS_ID);
						setCategory_title(TOP_NEWS);
					}	
				}
				
				
			} catch (Exception e)
			{

			}
		}
	}

	public int getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId(int categoryId)
	{
		this.categoryId = categoryId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	public String getPublished()
	{
		return published;
	}

	public void setPublished(String published)
	{
		this.published = published;
	}

	public int getArticleId()
	{
		return articleId;
	}

	public void setArticleId(int articleId)
	{
		this.articleId = articleId;
	}

	public String getFile()
	{
		return file;
	}

	public void setFile(String file)
	{
		this.file = file;
	}

	public String getShareUrl()
	{
		return shareUrl;
	}

	public void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}

	public int getIsFrontPage_()
	{
		return isFrontPage_;
	}

	public void setIsFrontPage_(int isFrontPage_)
	{
		this.isFrontPage_ = isFrontPage_;
	}

	public int getIsDeleted_()
	{
		return isDeleted_;
	}

	public void setIsDeleted_(int isDeleted_)
	{
		this.isDeleted_ = isDeleted_;
	}

	public boolean isFrontPage()
	{
		return isFrontPage;
	}

	public void setFrontPage(boolean isFrontPage)
	{
		this.isFrontPage = isFrontPage;
	}

	public boolean isDeleted()
	{
		return isDeleted;
	}

	public void setDeleted(boolean isDeleted)
	{
		this.isDeleted = isDeleted;
	}

	public String getCategory_title()
	{
		return category_title;
	}

	public void setCategory_title(String category_title)
	{
		this.category_title = category_title;
	}

	public int getCategory_order()
	{
		return category_order;
	}

	public void setCategory_order(int category_order)
	{
		this.category_order = category_order;
	}

	
}
