/*
 * Base adapter over mList: setList swaps the list and notifies observers, getCount treats null as
 * empty, and an item's id is its position.
 */
package com.dorrobex.bookReader;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 以一个列表为数据的适配器，子类只需实现 getView。
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected List<T> mList;

	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
