package com.ralnevo.ksp.category;

import android.database.Cursor;

public class CategoryVO implements CategoryConstants
{

	private int categoryId;
	private String title;

	/**
	 * Reads the cursor's current row; a null cursor leaves the defaults.
	 */
	public CategoryVO(Cursor c)
	{
		if (c != null)
		{
			try
			{
				categoryId = c.getInt(c.getColumnIndex(CATEGORY_ID));
				title = c.getString(c.getColumnIndex(TITLE));
			} catch (Exception e)
			{

			}
		}
	}

	public int getCategoryId()
	{
		return categoryId;
	}

	public String getTitle()
	{
		return title;
	}

}
