package com.ralnevo.ksp.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a replaceable data list; a null list counts as empty.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected LayoutInflater inflater;
	private List<T> data;

	public MyBaseAdapter(Context context, List<T> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the data and redraws the list.
	 */
	public abstract void notifyDataSetChanged(List<T> data);

}
