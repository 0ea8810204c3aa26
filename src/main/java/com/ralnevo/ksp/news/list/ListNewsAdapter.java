/*
 * Binds each ArticleVO to one row of the news list. getView reuses recycled rows through a
 * ViewHolder tag, shows or hides the video and audio badges, formats the publish time and hands
 * the thumbnail to the application's image loader. The list that getView reads belongs to the base
 * adapter, and notifyDataSetChanged(List) swaps it in with setData.
 */
package com.ralnevo.ksp.news.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnevo.ksp.R;
import com.ralnevo.ksp.app.MyApplication;
import com.ralnevo.ksp.article.ArticleVO;
import com.ralnevo.ksp.tool.DateTimeUtil;
import com.ralnevo.ksp.tool.MyBaseAdapter;
import com.ralnevo.ksp.widgetview.MyTextViewNormal;

import java.util.List;

public class ListNewsAdapter extends MyBaseAdapter<ArticleVO> {
	List<ArticleVO> listArticles;
	Context context;
	MyApplication myApp;

	public ListNewsAdapter(Context context, MyApplication myApp,
			List<ArticleVO> listArticles) {
		super(context, listArticles);
		this.listArticles = listArticles;
		this.context = context;
		this.myApp = myApp;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (getData() == null) {
			return null;
		}

		ViewHolder holder;
		ArticleVO article = getData().get(position);

		// A row is inflated only when no recycled view is offered. Its child views are looked up
		// once and stored as the tag, so a reused row skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_news_item_listview,
					null);

			holder.tvTitle = (MyTextViewNormal) convertView
					.findViewById(R.id.tvTitle);
			holder.tvPublished = (MyTextViewNormal) convertView
					.findViewById(R.id.tvPublished);
			holder.img_photo = (ImageView) convertView
					.findViewById(R.id.img_photo);
			holder.img_video = (ImageView) convertView
					.findViewById(R.id.img_video);
			holder.img_audio = (ImageView) convertView
					.findViewById(R.id.img_audio);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A badge shows only when its URL has non-whitespace text. Both branches set visibility,
		// because a recycled row may still carry the previous article's state.
		if (article.getVideoUrl() != null
				&& article.getVideoUrl().trim().length() > 0) {
			holder.img_video.setVisibility(View.VISIBLE);
		} else {
			holder.img_video.setVisibility(View.GONE);
		}

		if (article.getAudioUrl() != null
				&& article.getAudioUrl().trim().length() > 0) {
			holder.img_audio.setVisibility(View.VISIBLE);
		} else {
			holder.img_audio.setVisibility(View.GONE);
		}
		

		holder.tvTitle.setText(article.getTitle());

		// Example: "2014-03-05T10:20:30.123" is parsed as "2014-03-05T10:20:30" and shown as
		// "05/03/2014 10:20". An unparsable value gives "", and a null one throws and clears the
		// text.
		try {
			String strTime[] = article.getPublished().split("[.]");     // drop the fractional seconds
			
			holder.tvPublished.setText(DateTimeUtil.getStringFromDate(
					DateTimeUtil.getDateFromString(DateTimeUtil.DATE_TIME_FORMAT_yyyyMMddThhMMss, strTime[0]), 
					DateTimeUtil.DATE_TIME_FORMAT_ddMMyyyyhhmm));
		} catch (Exception e) {
			holder.tvPublished.setText("");

		}
		 
		// This runs on every bind, recycled or not, so each row's image view is pointed at the
		// current article's thumbnail.
		myApp.loadImageUniversal(article.getThumbnail(),
				 holder.img_photo, R.drawable.logo_koh_list,
		 myApp.imageLoaderUniversal, myApp.optionsImageLoaderUniversal);

		return convertView;
	}

	/**
	 * Holds the cached child views of one row and is stored as that row's tag.
	 */
	private class ViewHolder {
		MyTextViewNormal tvTitle;
		MyTextViewNormal tvPublished;
		ImageView img_photo, img_video, img_audio;
	}

	/**
	 * Replaces the base adapter's list, then redraws, so getView reads the new list from then on.
	 */
	@Override
	public void notifyDataSetChanged(List<ArticleVO> listArticles) {
		setData(listArticles);
		notifyDataSetChanged();
	}

}
