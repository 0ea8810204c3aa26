package com.ralnevo.ksp.news.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralnevo.ksp.article.ArticleVO;

import java.util.ArrayList;

/**
 * One DetailNewsFragment per article. fragment[position] holds the page made last for that
 * position, or null before it is made.
 */
public class DetailNewsFragmentViewPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<ArticleVO> articles;
	private DetailNewsActivity activity;
	public DetailNewsFragment[] fragment;

	public DetailNewsFragmentViewPagerAdapter(FragmentManager fm,
			ArrayList<ArticleVO> articles, DetailNewsActivity activity) {
		super(fm);
		this.articles = articles;
		this.activity = activity;
		fragment = new DetailNewsFragment[articles.size()];
	}

	@Override
	public Fragment getItem(int position) {
		DetailNewsFragment page = new DetailNewsFragment();
		// Each new page starts at the activity's current font size.
		page.setParameter(articles.get(position),
				activity.fontSizes[activity.index_font]);
		fragment[position] = page;
		return page;
	}

	@Override
	public int getCount() {
		return articles == null ? 0 : articles.size();
	}

}
