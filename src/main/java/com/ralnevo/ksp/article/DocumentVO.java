package com.ralnevo.ksp.article;

/**
 * A document attached to an article (image, video or audio), as the feed sends it.
 */
public class DocumentVO implements DocumentConstants
{

	private int articleId;
	private int documentId;
	private String title;
	private String file;
	private String type;
	private String copyright;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getFile()
	{
		return file;
	}

	public void setFile(String file)
	{
		this.file = file;
	}

	public String getType()
	{
		return type;
	}

}
