/*
 * Stores podcasts in a local SQLite table, reads them back, and turns the flat list into category
 * sections for display. replacePodcasts removes the items flagged deleted and upserts the rest
 * after normalizing the thumbnail path and the boolean flags; deletedOldPodcast purges rows by
 * published value. The read methods return rows newest first, and the no-argument getPodcastList
 * also adds each podcast's category title and order through subqueries. Both read methods return
 * null rather than an empty list when the table has no rows.
 */
package com.ralnevo.ksp.podcast;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.util.Pair;

import com.ralnevo.ksp.constant.Constants;
import com.ralnevo.ksp.sqlite.SqlOpenHelper;
import com.ralnevo.ksp.widgetview.KhUniRender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PodcastAPI implements PodcastConstants{
	
	public SqlOpenHelper sqlOpenHelper;
	
	public PodcastAPI(SqlOpenHelper sqlOpenHelper) {
		this.sqlOpenHelper = sqlOpenHelper;
	}
	
	
	/**
	 * Inserts the row, or replaces a row it conflicts with on a unique key. Any exception is
	 * swallowed, so a failed row is skipped silently.
	 */
	public void replacePodcast(PodcastVO podcastVO) {
		try {
			ContentValues values = new ContentValues();
			// convertPodcastVO changes the passed object itself, so the caller's item keeps the
			// rewritten thumbnail.
			PodcastVO podcastVO_ = convertPodcastVO(podcastVO);
			values.put(ARTICLE_ID, podcastVO_.getArticleId());
			values.put(CATEGORY_ID, podcastVO_.getCategoryId());
			values.put(TITLE, podcastVO_.getTitle());
			values.put(PUBLISHED, podcastVO_.getPublished());
			values.put(THUMBNAIL, podcastVO_.getThumbnail());
			values.put(SHARE_URL, podcastVO_.getShareUrl());
			values.put(IS_DELETED, podcastVO_.getIsDeleted_());
			values.put(IS_FRONT_PAGE, podcastVO_.getIsFrontPage_());
			values.put(FILE, podcastVO_.getFile());
			sqlOpenHelper.db.replace(TB_PODCASTS, null, values);
		} catch (Exception e) {
		}
	}
	
	/**
	 * A non-empty thumbnail gets the image host prefix and has its backslashes turned into
	 * slashes, so x\y.jpg becomes host/x/y.jpg. The two flags become 1 or 0 for the integer
	 * columns.
	 */
	private PodcastVO convertPodcastVO(PodcastVO podcastVO) {
		if (podcastVO.getThumbnail() != null && podcastVO.getThumbnail().length() > 0) {
			podcastVO.setThumbnail("http://images.media-site.example/" + podcastVO.getThumbnail().replace("\\", "/"));
		}
		podcastVO.setIsDeleted_(podcastVO.isDeleted() ? 1 : 0);
		podcastVO.setIsFrontPage_(podcastVO.isFrontPage() ? 1 : 0);
		return podcastVO;
	}
	
	public void deletedOldPodcast(String published) {
		try {
			// Removes rows whose published value is less than the argument, which is bound as a
			// parameter.
			String sql = "DELETE FROM " + TB_PODCASTS + " WHERE " + PUBLISHED + "<?";
			sqlOpenHelper.db.execSQL(sql, new Object[] { published });
		} catch (Exception e) {
		}
	}
	
	private void deletedPodcast(int articleId) {
		try {
			String sql = "DELETE FROM " + TB_PODCASTS + " WHERE " + ARTICLE_ID + "=" + articleId;
			sqlOpenHelper.db.execSQL(sql);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Null or empty input does nothing. Items the feed flags isDeleted are removed by article id;
	 * the rest are upserted.
	 */
	public void replacePodcasts(ArrayList<PodcastVO> listPodcastVOs) {
		if (listPodcastVOs != null && listPodcastVOs.size() > 0) {
			for (int i = 0; i < listPodcastVOs.size(); i++) {
				PodcastVO podcastVO = listPodcastVOs.get(i);
				if (podcastVO.isDeleted()) {
					deletedPodcast(podcastVO.getArticleId());
				} else {
					replacePodcast(podcastVO);
				}
			}
		}
	}
	
	/**
	 * Sorts listPodcasts in place by category order, then starts a new section each time the
	 * category title changes, comparing without case and treating null as empty. Example: titles
	 * A, A, B give (A,[p1,p2]) and (B,[p3]). Collections.sort is stable, so items of one category
	 * keep their newest-first order. Null or empty input gives an empty list.
	 */
	public ArrayList<Pair<String, ArrayList<PodcastVO>>> convertArrayListPodcastToArrayListPair(ArrayList<PodcastVO> listPodcasts) {
		ArrayList<PodcastVO> listSection = new ArrayList<PodcastVO>();
		ArrayList<Pair<String, ArrayList<PodcastVO>>> listPair = new ArrayList<Pair<String, ArrayList<PodcastVO>>>();
		boolean isFirst = true;
		String titleSelector = "";
		if (listPodcasts != null && listPodcasts.size() > 0) {
			Collections.sort(listPodcasts, new CategoryOrderComparator());
			for (PodcastVO podcast : listPodcasts) {
				if (isFirst) {
					isFirst = false;
					titleSelector = podcast.getCategory_title() != null ? podcast.getCategory_title() : "";
				}
				if (!titleSelector.equalsIgnoreCase(podcast.getCategory_title() != null ? podcast.getCategory_title() : "")) {
					Pair<String, ArrayList<PodcastVO>> pair = new Pair<String, ArrayList<PodcastVO>>(titleSelector, listSection);
					listPair.add(pair);
					listSection = new ArrayList<PodcastVO>();
					titleSelector = podcast.getCategory_title() != null ? podcast.getCategory_title() : "";
				}
				listSection.add(podcast);
			}
			// The loop has added at least one item, so this emits the last open section.
			if (listSection.size() > 0) {
				Pair<String, ArrayList<PodcastVO>> pair = new Pair<String, ArrayList<PodcastVO>>(titleSelector, listSection);
				listPair.add(pair);
				return listPair;
			}
		}
		return listPair;
	}
	
		
	/**
	 * Like the no-argument form but capped at nb rows, without the category columns or title
	 * rendering.
	 */
	public ArrayList<PodcastVO> getPodcastList(int nb) {
		ArrayList<PodcastVO> listPodcastVOs = new ArrayList<PodcastVO>();
		Cursor c = getCursorPodcastList(nb);
		if (c != null) {
			// The cursor comes back already on its first row, so the loop is do-while.
			do {
				PodcastVO podcastVO = new PodcastVO(c);
				listPodcastVOs.add(podcastVO);
			} while (c.moveToNext());
			c.close();
		} else {
			listPodcastVOs = null;
		}
		return listPodcastVOs;
	}
	
	public Cursor getCursorPodcastList(int nb) {
		String sql = "SELECT * FROM " + TB_PODCASTS + " ORDER BY " + PUBLISHED + " DESC, " + "(SELECT ordered FROM tb_categories) ASC LIMIT " + nb;
		Cursor c = sqlOpenHelper.db.rawQuery(sql, null);
		if (c != null) {
			if (c.moveToFirst()) {
				return c;
			} else {
				c.close();
			}
		}
		return null;
	}
	
	public ArrayList<PodcastVO> getPodcastList() {
		ArrayList<PodcastVO> listPodcastVOs = new ArrayList<PodcastVO>();
		Cursor c = getCursorPodcastList();
		if (c != null) {
			do {
				PodcastVO podcastVO = new PodcastVO(c);
				// On platform versions below the supported one, titles are passed through
				// KhUniRender.
				if (Build.VERSION.SDK_INT < Constants.VERSION_SUPPORT_KH_UNICODE) {
					podcastVO.setTitle(KhUniRender.unicodeRender(podcastVO.getTitle()));
				}
				listPodcastVOs.add(podcastVO);
			} while (c.moveToNext());
			c.close();
		} else {
			listPodcastVOs = null;
		}
		return listPodcastVOs;
	}
	
	public Cursor getCursorPodcastList() {
		// Adds two computed columns: the category title, looked up through the category of the
		// matching article in tb_articles, and the category order, taken from tb_categories by the
		// podcast's own categoryId.
		String sql = "SELECT *,(SELECT " + TITLE + " FROM tb_categories WHERE " + CATEGORY_ID + "=(SELECT " + CATEGORY_ID + " FROM tb_articles WHERE " + ARTICLE_ID + "=" + TB_PODCASTS + "." + ARTICLE_ID +") )[" + CATEGORY_TITLE + "]," + "(SELECT ordered FROM tb_categories WHERE " + CATEGORY_ID + "=" + TB_PODCASTS + "." + CATEGORY_ID + ")[" + CATEGORY_ORDER + "] FROM " + TB_PODCASTS + " ORDER BY " + PUBLISHED + " DESC, " + "(SELECT ordered FROM tb_categories) ASC ";
		Cursor c = sqlOpenHelper.db.rawQuery(sql, null);
		if (c != null) {
			// Only a cursor on a row is returned; an empty result is closed and null returned, so
			// callers close any non-null cursor.
			if (c.moveToFirst()) {
				return c;
			} else {
				c.close();
			}
		}
		return null;
	}
	
	/**
	 * Orders by category order ascending, so 1 comes before 3, and equal orders compare as 0. Any
	 * object other than a PodcastVO fails with a cast exception.
	 */
	public static class CategoryOrderComparator implements Comparator<Object> {
		@Override
		public int compare(Object o1, Object o2) {
			PodcastVO r1 = (PodcastVO) o1;
			PodcastVO r2 = (PodcastVO) o2;

			int v1 = r1.getCategory_order();
			int v2 = r2.getCategory_order();

			if (v1 < v2) {
				return -1;
			}
			if (v1 > v2) {
				return 1;
			}
			return 0;
		}

	}
}
