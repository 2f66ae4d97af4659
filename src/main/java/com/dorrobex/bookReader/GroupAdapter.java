/*
 * Supplies the reading menu's rows: each string becomes a white, size-20, padded TextView, built
 * only when no recycled view is passed in.
 */
package com.dorrobex.bookReader;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 阅读菜单的各行文字。
 */
public class GroupAdapter extends ArrayListAdapter<String> {

	private final Context context;

	public GroupAdapter(Context context, List<String> groups) {
		this.context = context;
		setList(groups);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			textView.setTextSize(20);
			textView.setTextColor(Color.WHITE);
			textView.setPadding(32, 16, 32, 16);
		}
		// Runs for recycled views too, so a reused row never keeps an earlier row's text.
		textView.setText(mList.get(position));
		return textView;
	}
}
