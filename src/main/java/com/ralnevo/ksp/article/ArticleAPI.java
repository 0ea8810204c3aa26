/*
 * Caches news articles in the SQLite table tb_articles and reads them back. Feed items are either
 * deleted by id or upserted. An upserted item gets its thumbnail prefixed and its boolean flags
 * stored as 0/1, and the whole converted object is also kept as JSON in the news column. Readers
 * build lists by category or by front-page flag, newest first, and return null rather than an
 * empty list when no row matches.
 */
package com.ralnevo.ksp.article;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;

import com.ralnevo.ksp.api.APIConstant;
import com.ralnevo.ksp.constant.Constants;
import com.ralnevo.ksp.sqlite.SqlOpenHelper;
import com.ralnevo.ksp.widgetview.KhUniRender;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ArticleAPI implements ArticleConstants {

	public SqlOpenHelper sqlOpenHelper;
	/**
	 * Gson and the ArticleVO type serialize the full article into the news column.
	 */
	private Gson gson;
	private Type type;

	public ArticleAPI(SqlOpenHelper sqlOpenHelper) {
		this.sqlOpenHelper = sqlOpenHelper;
		gson = new Gson();
		type = new TypeToken<ArticleVO>() {
		}.getType();
	}

	/**
	 * Returns a cursor already on its first row, or null when the id has no row; the caller must
	 * close a returned cursor.
	 */
	public Cursor getCursorArticleById(int articleId) {
		Cursor c = null;
		String query = "SELECT * FROM " + TB_ARTICLES + " WHERE " + ARTICLE_ID
				+ "=" + articleId;
		c = sqlOpenHelper.db.rawQuery(query, null);

		if (c != null) {
			if (c.moveToFirst()) {
				return c;
			}
			c.close();
		}
		return null;
	}
	

	/**
	 * SQLiteDatabase.replace inserts the row, or replaces an existing row that conflicts on a
	 * unique key. Any exception means this article is not written.
	 */
	public void replaceArticle(ArticleVO articleVO) {
		try {
			ContentValues values = new ContentValues();
			// Conversion mutates the caller's object and runs before the values and JSON are
			// built, so both hold the prefixed thumbnail and the 0/1 flags.
			articleVO = convertArticleVO(articleVO);
			values.put(ARTICLE_ID, articleVO.getArticleId());
			values.put(CATEGORY_ID, articleVO.getCategoryId());
			values.put(TITLE, articleVO.getTitle());
			values.put(OVERVIEW, articleVO.getOverview());
			values.put(AUTHOR, articleVO.getAuthor());
			values.put(PUBLISHED, articleVO.getPublished());
			values.put(THUMBNAIL, articleVO.getThumbnail());
			values.put(SHARE_URL, articleVO.getShareUrl());
			values.put(IS_DELETED, articleVO.getIsDeleted_());
			values.put(IS_FRONT_PAGE, articleVO.getIsFrontPage_());
			String json = getJsonFromObjectArticle(articleVO);
			// HTML-escaped double quotes in the JSON become single quotes before the JSON is
			// stored.
			json = json.replace("&quot;", "'");
			values.put(NEWS, json);
			values.put(AUDIO_URL, articleVO.getAudioUrl());
			values.put(VIDEO_URL, articleVO.getVideoUrl());
			sqlOpenHelper.db.replace(TB_ARTICLES, null, values);
		} catch (Exception e) {
		}
	}

	private ArticleVO convertArticleVO(ArticleVO articleVO) {
		// A non-empty thumbnail gets the small-thumbnail base prepended and its backslashes turned
		// into slashes, e.g. "a\b.jpg" becomes the base plus "a/b.jpg". Converting the same object
		// twice would prefix it twice.
		if (articleVO.getThumbnail() != null
				&& articleVO.getThumbnail().length() > 0) {
			articleVO.setThumbnail(APIConstant.BASE_THUMNAIL_SMALL
					+ articleVO.getThumbnail().replace("\\", "/"));
		}
		articleVO.setIsDeleted_(articleVO.isDeleted() ? 1 : 0);
		articleVO.setIsFrontPage_(articleVO.isFrontPage() ? 1 : 0);
		return articleVO;
	}

	private String getJsonFromObjectArticle(ArticleVO articleVO) {
		String json = null;
		try {
			json = gson.toJson(articleVO, type);
		} catch (Exception e) {
		}
		return json;

	}

	/**
	 * Removes rows of one category whose published value is less than publish, which is bound as a
	 * query parameter.
	 */
	public void deletedOldArcticle(int categoryId, String publish,
			boolean isFrontPage) {
		try {
			String where = " WHERE " + CATEGORY_ID + "=" + categoryId
					+ "  AND " + PUBLISHED + "<?";
			String sql = "DELETE FROM " + TB_ARTICLES + where;
			sqlOpenHelper.db.execSQL(sql, new Object[] { publish });
		} catch (Exception e) {
		}
	}

	/**
	 * Removes one article by id; an id with no row deletes nothing.
	 */
	private void deletedArticle(int articleId) {
		try {
			String sql = "DELETE FROM " + TB_ARTICLES + " WHERE "
					+ ARTICLE_ID + "=" + articleId;
			sqlOpenHelper.db.execSQL(sql);
		} catch (Exception e) {
		}
	}

	public void replaceArticles(ArrayList<ArticleVO> articles) {
		// Null or empty input does nothing. Otherwise items are handled in list order, so when an
		// id appears twice the later entry wins.
		if (articles == null || articles.size() <= 0) {
			return;
		}
		for (int i = 0; i < articles.size(); i++) {
			ArticleVO articleVO = articles.get(i);
			// The feed fills the boolean isDeleted; isDeleted_ is only set later, by convertArticleVO.
			if (articleVO.isDeleted()) {
				deletedArticle(articleVO.getArticleId());
			} else {
				replaceArticle(articleVO);
			}
		}
	}

	/**
	 * Builds full articles from getCursorArticlerList. Below VERSION_SUPPORT_KH_UNICODE, titles
	 * are re-rendered by KhUniRender for display, and the cursor is closed after the last row.
	 */
	public ArrayList<ArticleVO> getArticleList(int languageId,
			int count, boolean isTopNew) {
		ArrayList<ArticleVO> listArticles = new ArrayList<ArticleVO>();

		Cursor c = getCursorArticlerList(languageId, count, isTopNew);
		if (c != null) {
			do {
				ArticleVO articleVO = new ArticleVO(c);
				if (Build.VERSION.SDK_INT < Constants.VERSION_SUPPORT_KH_UNICODE) {
					String title = KhUniRender.unicodeRender(articleVO
							.getTitle());
					articleVO.setTitle(title);
				}
				listArticles.add(articleVO);
			} while (c.moveToNext());
			c.close();
		} else {
			listArticles = null;
		}
		return listArticles;

	}

	public Cursor getCursorArticlerList(int languageId, int count,
			boolean isTopNew) {
		Cursor c = null;
		// Filters by category unless isTopNew is set, in which case it selects front-page rows of
		// any category. Both cases order newest first and cap at count, e.g. count 20 gives LIMIT
		// 20.
		String where = " WHERE " + CATEGORY_ID + "=" + languageId
				+ " ORDER BY " + PUBLISHED + " DESC " + " LIMIT " + count;
		if (isTopNew) {
			where = " WHERE " + IS_FRONT_PAGE + "=1 ORDER BY " + PUBLISHED
					+ " DESC " + " LIMIT " + count;
		}
		String query = "SELECT * FROM " + TB_ARTICLES + where;
		c = sqlOpenHelper.db.rawQuery(query, null);

		if (c != null) {
			if (c.moveToFirst()) {
				return c;
			}
			c.close();
		}
		return null;
	}

	/**
	 * Same selection as the counted getArticleList, but fills only articleId on each item.
	 */
	public ArrayList<ArticleVO> getIdArticleList(int languageId,
			int count, boolean isTopNew) {
		ArrayList<ArticleVO> listArticles = new ArrayList<ArticleVO>();

		Cursor c = getCursorIdArticleList(languageId, count, isTopNew);
		if (c != null) {
			do {
				ArticleVO articleVO = new ArticleVO();
				articleVO.setArticleId(c.getInt(c.getColumnIndex(ARTICLE_ID)));
				listArticles.add(articleVO);
			} while (c.moveToNext());
			c.close();
		} else {
			listArticles = null;
		}
		return listArticles;

	}

	public Cursor getCursorIdArticleList(int languageId, int count,
			boolean isTopNew) {
		Cursor c = null;
		String where = " WHERE " + CATEGORY_ID + "=" + languageId
				+ " ORDER BY " + PUBLISHED + " DESC " + " LIMIT " + count;
		if (isTopNew) {
			where = " WHERE " + IS_FRONT_PAGE + "=1 ORDER BY " + PUBLISHED
					+ " DESC " + " LIMIT " + count;
		}
		String query = "SELECT " + ARTICLE_ID + " FROM " + TB_ARTICLES
				+ where;
		c = sqlOpenHelper.db.rawQuery(query, null);

		if (c != null) {
			if (c.moveToFirst()) {
				return c;
			}
			c.close();
		}
		return null;
	}
	/**
	 * Reads ids from the full-row cursor of getCursorArticlerList, with no row limit.
	 */
	public ArrayList<ArticleVO> getIdArticleList(int languageId,
			boolean isTopNew) {
		ArrayList<ArticleVO> listArticles = new ArrayList<ArticleVO>();

		Cursor c = getCursorArticlerList(languageId, isTopNew);
		if (c != null) {
			do {
				ArticleVO articleVO = new ArticleVO();
				articleVO.setArticleId(c.getInt(c.getColumnIndex(ARTICLE_ID)));
				listArticles.add(articleVO);
			} while (c.moveToNext());
			c.close();
		} else {
			listArticles = null;
		}
		return listArticles;

	}

	/**
	 * Like getCursorIdArticleList but without the LIMIT clause.
	 */
	public Cursor getCursorIdArticlerList(int languageId, boolean isTopNew) {
		Cursor c = null;
		String where = " WHERE " + CATEGORY_ID + "=" + languageId
				+ " ORDER BY " + PUBLISHED + " DESC ";
		if (isTopNew) {
			where = " WHERE " + IS_FRONT_PAGE + "=1 ORDER BY " + PUBLISHED
					+ " DESC ";
		}
		String query = "SELECT " + ARTICLE_ID + " FROM " + TB_ARTICLES
				+ where;
		c = sqlOpenHelper.db.rawQuery(query, null);

		if (c != null) {
			if (c.moveToFirst()) {
				return c;
			}
			c.close();
		}
		return null;
	}

	/**
	 * Same as the counted getArticleList, but with no row limit.
	 */
	public ArrayList<ArticleVO> getArticleList(int languageId,
			boolean isTopNew) {
		ArrayList<ArticleVO> listArticles = new ArrayList<ArticleVO>();

		Cursor c = getCursorArticlerList(languageId, isTopNew);
		if (c != null) {
			do {
				ArticleVO articleVO = new ArticleVO(c);
				if (Build.VERSION.SDK_INT < Constants.VERSION_SUPPORT_KH_UNICODE) {
					String title = KhUniRender.unicodeRender(articleVO
							.getTitle());
					articleVO.setTitle(title);
				}
				listArticles.add(articleVO);
			} while (c.moveToNext());
			c.close();
		} else {
			listArticles = null;
		}
		return listArticles;

	}

	/**
	 * Same filters as the counted version but without LIMIT; returns a cursor on its first row, or
	 * null.
	 */
	public Cursor getCursorArticlerList(int languageId, boolean isTopNew) {
		Cursor c = null;
		String where = " WHERE " + CATEGORY_ID + "=" + languageId
				+ " ORDER BY " + PUBLISHED + " DESC ";
		if (isTopNew) {
			where = " WHERE " + IS_FRONT_PAGE + "=1 ORDER BY " + PUBLISHED
					+ " DESC ";
		}
		String query = "SELECT * FROM " + TB_ARTICLES + where;
		c = sqlOpenHelper.db.rawQuery(query, null);

		if (c != null) {
			if (c.moveToFirst()) {
				return c;
			}
			c.close();
		}
		return null;
	}

	/**
	 * Every cached article, oldest published first, with no title re-rendering; null when the
	 * table is empty.
	 */
	public ArrayList<ArticleVO> getArticleListAll() {
		ArrayList<ArticleVO> listArticles = new ArrayList<ArticleVO>();

		Cursor c = getCursorArticlerListAll();
		if (c != null) {
			do {
				ArticleVO articleVO = new ArticleVO(c);
				listArticles.add(articleVO);
			} while (c.moveToNext());
			c.close();
		} else {
			listArticles = null;
		}
		return listArticles;

	}

	public Cursor getCursorArticlerListAll() {
		Cursor c = null;
		String query = "SELECT * FROM " + TB_ARTICLES + " ORDER BY "
				+ PUBLISHED;
		c = sqlOpenHelper.db.rawQuery(query, null);

		if (c != null) {
			if (c.moveToFirst()) {
				return c;
			}
			c.close();
		}
		return null;
	}
}
