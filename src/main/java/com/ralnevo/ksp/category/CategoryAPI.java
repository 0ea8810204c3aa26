package com.ralnevo.ksp.category;

import android.database.Cursor;

import com.ralnevo.ksp.sqlite.SqlOpenHelper;

import java.util.ArrayList;

public class CategoryAPI implements CategoryConstants{

	private SqlOpenHelper sqlOpenHelper;
	
	// Class use to control category.
	
	/**
	 * Initial class with sqlOpenHelper context
	 * @param sqlOpenHelper
	 */
	public CategoryAPI(SqlOpenHelper sqlOpenHelper) {
		super();
		this.sqlOpenHelper = sqlOpenHelper;
	}

	/**
	 * Action that helps to get category list. 
	 * @return the categories, or null when there are none
	 */
	public ArrayList<CategoryVO> getCategoryList() {
		
		ArrayList<CategoryVO> listCategory = new ArrayList<CategoryVO>();
		
		Cursor c = getCursorCategoryList();
		if (c != null) {
			// The do-while reads the current row before advancing, which works because
			// getCursorCategoryList returns the cursor already on its first row; a plain while
			// loop would skip that row.
			do {
				CategoryVO cate = new CategoryVO(c);
				listCategory.add(cate);
				
			} while (c.moveToNext());
			c.close();
		} else {
			// Callers get null, not an empty list, when the table has no rows, so they must check
			// for null.
			listCategory = null;
		}
		// Return
		return listCategory;
	}
	
	
	/**
	 * Action that helps to get category by Id
	 * 
	 * @return a cursor on the first row, or null when nothing matches
	 */
	public Cursor getCursorCategoryById(int categoryId) {

		String query = "SELECT * FROM tb_categories WHERE  categoryId = " + categoryId;

		Cursor c = sqlOpenHelper.db.rawQuery(query, null);

		if (c != null) {
			if (c.moveToFirst()) {
				return c;
			} else {
				c.close();
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Action that helps to get category list. 
	 * 
	 * @return a cursor on the first row, or null when the table is empty
	 */
	public Cursor getCursorCategoryList() {

		// Rows come back sorted by their "ordered" value, which sets the list order.
		String query = "SELECT * FROM tb_categories ORDER BY ordered ASC;";

		Cursor c = sqlOpenHelper.db.rawQuery(query, null);

		if (c != null) {
			// An empty result is closed here so that callers only ever receive a cursor that is on
			// a row, or null.
			if (c.moveToFirst()) {
				return c;
			} else {
				c.close();
				return null;
			}
		}
		return null;
	}
	
}
