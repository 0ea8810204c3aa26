/*
 * Supplies a ViewPager with one full-screen photo page per DocumentVO in the given list.
 */
package com.ralnevo.ksp.news.detail.photo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ralnevo.ksp.article.DocumentVO;

import java.util.ArrayList;

/**
 * One PhotoFullScreenFragment per photo.
 */
public class PhotoFullScreenFragmentViewPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<DocumentVO> photos;

	public PhotoFullScreenFragmentViewPagerAdapter(FragmentManager fm,
			ArrayList<DocumentVO> photos) {
		super(fm);
		this.photos = photos;
	}

	@Override
	public Fragment getItem(int position) {
		// Each call builds a fresh fragment and hands it the photo at that index; the base adapter
		// asks only when it has no page for the position.
		PhotoFullScreenFragment page = new PhotoFullScreenFragment();
		page.setParameter(photos.get(position));
		return page;
	}

	@Override
	public int getCount() {
		// A null list gives no pages instead of throwing.
		return photos == null ? 0 : photos.size();
	}

}
