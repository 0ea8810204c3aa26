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
	private int isFrontPage_;
	private int isDeleted_;
	private boolean isFrontPage;
	private boolean isDeleted;
	
	private String category_title;
	private int category_order;

	public PodcastVO()
	{

	}

	/**
	 * If any column is missing, getColumnIndex returns -1 and the read throws. The catch keeps the
	 * fields set so far and leaves the rest at their defaults.
	 */
	public PodcastVO(Cursor c)
	{
		if (c != null)
		{
			try
			{
				setArticleId(c.getInt(c.getColumnIndex("articleId")));
				setCategoryId(c.getInt(c.getColumnIndex("categoryId")));
				setTitle(c.getString(c.getColumnIndex("title")));
				setThumbnail(c.getString(c.getColumnIndex("thumbnail")));
				setPublished(c.getString(c.getColumnIndex("published")));
				setFile(c.getString(c.getColumnIndex("file")));
				setShareUrl(c.getString(c.getColumnIndex("shareUrl")));
				// Only the int flags are filled here; the boolean isFrontPage and isDeleted fields
				// are left false.
				setIsFrontPage_(c.getInt(c.getColumnIndex("isFrontPage")));
				setIsDeleted_	(c.getInt(c.getColumnIndex("isDeleted")));
				
				setCategory_title(c.getString(c.getColumnIndex("category_title")));
				setCategory_order(c.getInt(c.getColumnIndex("category_order")));
				
				// Front-page items without a category go into a synthetic front-page section
				if(getCategory_title()==null||getCategory_title().trim().length()==0)
				{
					// Uncategorised items that are not on the front page keep their null or blank
					// category title.
					if(getIsFrontPage_()==1)
					{
						// Every uncategorised front-page item gets this same fixed id and title,
						// so they group under one section.
						setCategoryId(9999);
						setCategory_title("\u1791\u17c6\u1796\u17d0\u179a\u200b\u1798\u17bb\u1781");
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
