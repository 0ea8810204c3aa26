package com.ralnevo.ksp.listviewSeperator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adapter for a list split into sections. Each row is built by getAmazingView; the first row of
 * each section is then asked to show its section header.
 */
public abstract class ListviewSeperatorAdapter extends BaseAdapter implements SectionIndexer {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getAmazingView(position, convertView, parent);
		bindSectionHeader(view, position, position == getPositionForSection(getSectionForPosition(position)));
		return view;
	}

	/**
	 * Asks for the next page (1-based) of items.
	 */
	protected abstract void onNextPageRequested(int page);

	/**
	 * Shows or hides the header inside a row.
	 */
	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	/**
	 * Fills the header pinned on top of the list for the given row; alpha is 0..255.
	 */
	public abstract void configurePinnedHeader(View header, int position, int alpha);

}
