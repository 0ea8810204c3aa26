/*
 * Table and column names for stored categories, matching the literals in the category SQL queries.
 */
package com.ralnevo.ksp.category;

public interface CategoryConstants {
	
	public String					TB_CATEGORIES			= "tb_categories";
	public String					TITLE					= "title";
	public String					CATEGORY_ID				= "categoryId";
	public String					ORDERED					= "ordered";
	public String					ID						= "id";
	
}
