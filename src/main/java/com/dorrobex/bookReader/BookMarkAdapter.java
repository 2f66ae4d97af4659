/*
 * List adapter that shows chapter marks as rows. It inflates the item layout and finds views by
 * resource name, then fills in the mark name, date and percent and hides the chapter title.
 */
package com.dorrobex.bookReader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

public class BookMarkAdapter extends ArrayListAdapter<ChapterMark> {
	static class ViewHolder {
		TextView textView_markName;
		TextView textView_chapterName;
		TextView textView_date;
		TextView textView_percent;
	}
	private LayoutInflater inflater;

	public BookMarkAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Views are looked up once per inflated row and cached in the tag holder. Recycled rows
		// reuse that holder, so every field has to be reset on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(UZResourcesIDFinder.getResLayoutID("ebook_mark_list_item"), null);
			holder = new ViewHolder();
			holder.textView_markName = (TextView) convertView
					.findViewById(UZResourcesIDFinder.getResIdID("textView_ebook_markName"));
			holder.textView_chapterName = (TextView) convertView
					.findViewById(UZResourcesIDFinder.getResIdID("textView_ebook_chapterName"));
			holder.textView_date = (TextView) convertView
					.findViewById(UZResourcesIDFinder.getResIdID("textView_ebook_markDate"));
			holder.textView_percent = (TextView) convertView
					.findViewById(UZResourcesIDFinder.getResIdID("textView_ebook_markPercent"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView_markName.setText(mList.get(position).getMarkName());
		// The chapter-name view is hidden on every bind, whether the row is new or recycled.
		holder.textView_chapterName.setVisibility(View.GONE);
		holder.textView_date.setText(mList.get(position).getAddedTime());
		holder.textView_percent.setText(mList.get(position).getPercent());
		return convertView;
	}

}
