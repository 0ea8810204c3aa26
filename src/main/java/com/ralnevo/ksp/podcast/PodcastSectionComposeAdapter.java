/*
 * Backs a sectioned list view whose data is a list of (section title, podcast rows) pairs. The
 * pairs are flattened into one run of positions: getItem, getSectionForPosition and
 * getPositionForSection each walk the sections while adding up their sizes. setParameter must be
 * called before the list asks for counts or rows, because every lookup reads that list. Each row
 * shows the podcast's title, its reformatted publish time and a thumbnail. The audio icon is
 * chosen by comparing the row's file with the application's shared playing state.
 */
package com.ralnevo.ksp.podcast;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnevo.ksp.R;
import com.ralnevo.ksp.app.MyApplication;
import com.ralnevo.ksp.listviewSeperator.ListviewSeperatorAdapter;
import com.ralnevo.ksp.tool.DateTimeUtil;
import com.ralnevo.ksp.widgetview.MyTextViewBold;
import com.ralnevo.ksp.widgetview.MyTextViewNormal;

import java.util.ArrayList;

public class PodcastSectionComposeAdapter extends ListviewSeperatorAdapter
{
	/**
	 * The first item of each pair is the section title and the second holds its rows. List order
	 * fixes both the section numbers and the flattened positions.
	 */
	private ArrayList<Pair<String, ArrayList<PodcastVO>>> allItemPodcasts;
	private Context context;
	public LayoutInflater inflater;
	private  MyApplication myApp;
	
	public PodcastSectionComposeAdapter(Context context)
	{
		
		this.context = context;
		this.myApp = (MyApplication)context.getApplicationContext(); 
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to it show up on the next lookup.
	 */
	public void setParameter(ArrayList<Pair<String, ArrayList<PodcastVO>>> allItemPodcasts)
	{
		this.allItemPodcasts = allItemPodcasts;
	}
	
	@Override
	protected void onNextPageRequested(int page) 
	{
		
	}
	
	@Override
	protected void bindSectionHeader(View view, int position, boolean displaySectionHeader)
	{
		MyTextViewBold tvTitle = (MyTextViewBold) view.findViewById(R.id.title);
		// Padding is set on every bind because header views are reused.
		int padding = (int)context.getResources().getDimension(R.dimen.padding_small); 
		tvTitle.setPadding(padding, padding, padding, padding);
		 
		if (displaySectionHeader) {
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(getSections()[getSectionForPosition(position)]);
		} else {
			tvTitle.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so the views are looked up
		// only once.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_podcast_item_listview, null);
			
			
			holder.tvTitle = (MyTextViewNormal)convertView.findViewById(R.id.tvTitle);
			holder.tvPublished = (MyTextViewNormal)convertView.findViewById(R.id.tvPublished);
			holder.img_photo = (ImageView)convertView.findViewById(R.id.img_photo);
			holder.img_audio = (ImageView)convertView.findViewById(R.id.img_audio);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		PodcastVO podcast = getItem(position);
		
		// Pause shows only when this row's trimmed file equals the app's playing URL and playback
		// is active. Every other case sets play, which also resets a recycled row that showed
		// pause.
		if(podcast.getFile()!=null&&podcast.getFile().trim().equals(myApp.playing_url))
		{
			if(myApp.isPlaying)
			{
				holder.img_audio.setImageResource(R.drawable.ic_pause);	
			}
			else
			{
				holder.img_audio.setImageResource(R.drawable.ic_play);
			}
		}
		else
		{
			holder.img_audio.setImageResource(R.drawable.ic_play);
		}
		
		holder.tvTitle.setText(podcast.getTitle());
		try {
			// Drops the fractional-seconds suffix so the text matches yyyy-MM-dd'T'HH:mm:ss. A
			// parse failure gives an empty string, and an exception such as a null published value
			// clears the text.
			String[] dateTime = podcast.getPublished().split("[.]");
			holder.tvPublished.setText(DateTimeUtil.getStringFromDate(DateTimeUtil.getDateFromString(DateTimeUtil.DATE_TIME_FORMAT_yyyyMMddThhMMss, dateTime[0]), DateTimeUtil.DATE_TIME_FORMAT_ddMMyyyyhhmm));
		} catch (Exception e) {
			holder.tvPublished.setText("");
		}
		// Loads the thumbnail into the row, with the list logo passed as the fallback drawable.
		myApp.loadImageUniversal(podcast.getThumbnail(), holder.img_photo, R.drawable.logo_koh_list, myApp.imageLoaderUniversal,myApp.optionsImageLoaderUniversal);
		return convertView;
	}

	/**
	 * c counts the rows in the sections before section i. With sizes [3,2], position 4 skips
	 * section 0 (c becomes 3) and returns row 1 of section 1. Positions past the end return null.
	 */
	@Override
	public PodcastVO getItem(int position) {
		PodcastVO vo = null;
		int c = 0;
		for (int i = 0; i < allItemPodcasts.size(); i++) {
			if (position >= c
					&& position < c + allItemPodcasts.get(i).second.size()) {
				vo = allItemPodcasts.get(i).second.get(position - c);
				break;
			} else {
				c = c + allItemPodcasts.get(i).second.size();
			}
		}
		return vo;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		MyTextViewBold lSectionHeader = (MyTextViewBold)header;
		lSectionHeader.setText(getSections()[getSectionForPosition(position)]);
	}

	/**
	 * Sum of all section sizes, so headers take no positions of their own.
	 */
	@Override
	public int getCount()
	{
		int res = 0;
		for (int i = 0; i < allItemPodcasts.size(); i++) {
			res += allItemPodcasts.get(i).second.size();
		}
		return res;
	}

	/**
	 * Out-of-range sections are clamped first. With sizes [3,2], section 1 returns 3. An empty
	 * list clamps to -1, the loop never matches, and the result is 0.
	 */
	@Override
	public int getPositionForSection(int section)
	{
		if (section < 0) section = 0;
		if (section >= allItemPodcasts.size()) section = allItemPodcasts.size() - 1;
		int c = 0;
		for (int i = 0; i < allItemPodcasts.size(); i++) {
			if (section == i) {
				return c;
			}
			c += allItemPodcasts.get(i).second.size();
		}
		return 0;
	}

	

	/**
	 * Uses the same cumulative walk as getItem. Positions outside every section fall back to
	 * section 0.
	 */
	@Override
	public int getSectionForPosition(int position) {
		int c = 0;
		for (int i = 0; i < allItemPodcasts.size(); i++) {
			if (position >= c
					&& position < c + allItemPodcasts.get(i).second.size()) {
				return i;
			}
			c = c + allItemPodcasts.get(i).second.size();
		}
		return 0;
	}

	/**
	 * Titles come in list order, so index i matches section number i.
	 */
	@Override
	public String[] getSections()
	{
		String[] res = new String[allItemPodcasts.size()];
		for (int i = 0; i < allItemPodcasts.size(); i++) {
			res[i] = allItemPodcasts.get(i).first;
		}
		return res;
	}

	/**
	 * The flattened position serves as the id, so ids move when sections change.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	/**
	 * Caches the row's child views between reuses.
	 */
	private class ViewHolder 
	{
		 MyTextViewNormal tvTitle;
		 MyTextViewNormal tvPublished;
		 ImageView img_photo;
		 ImageView img_audio;
	}
}
