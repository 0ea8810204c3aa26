/*
 * Supplies one page per category tab. The podcast category gets a ListPodcastFragment, and every
 * other tab gets a ListNewsFragment set to its category id, kept in newsFragments at its position.
 * Returning POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, and
 * titles come from the tab list.
 */
package com.ralnevo.ksp.news.list;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.ralnevo.ksp.category.CategoryVO;
import com.ralnevo.ksp.constant.Constants;
import com.ralnevo.ksp.podcast.ListPodcastFragment;

import java.util.ArrayList;

public class ListNewsViewPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<CategoryVO> tabs;
	public ListNewsFragment[] newsFragments;
	public ListPodcastFragment podcastFragment;

	public ListNewsViewPagerAdapter(FragmentManager fm, Context context,
			ArrayList<CategoryVO> tabs) {
		super(fm);
		this.tabs = tabs;
		// Sized once here, so its slots match positions only for the tab list passed in.
		newsFragments = new ListNewsFragment[tabs.size()];
	}

	@Override
	public Fragment getItem(int position) {

		SherlockFragment fragment;
		CategoryVO category = tabs.get(position);

		if (category.getCategoryId() == Constants.PODCAST_CATEGORYID) {
			// Only one podcast fragment reference is kept, and a later podcast page replaces it.
			podcastFragment = new ListPodcastFragment();
			fragment = podcastFragment;

		} else {
			// setParameter runs before the pager attaches the fragment, so the category is set
			// when onCreateView runs.
			newsFragments[position] = new ListNewsFragment();
			newsFragments[position].setParameter(category.getCategoryId());
			fragment = newsFragments[position];
		}

		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tabs.get(position).getTitle();
	}

	@Override
	public int getCount() {
		return tabs == null ? 0 : tabs.size();
	}

}
