/*
 * Shows a fixed array of CategoryHeadlines as rows of the list_category_headline layout, each with
 * a string and an icon given by resource ids on the item. getView reuses recycled rows through a
 * ViewHolder kept as the view tag. getCount, getItem and getItemId all index the same array.
 */
package com.go.valdatix.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.valdatix.app.R;
import com.go.valdatix.model.CategoryHeadlines;

public class HeadlinesListAdapter extends BaseAdapter {
	private final Context mContext;
	private final CategoryHeadlines[] values;
	private LayoutInflater mInflater;

	public HeadlinesListAdapter(Context context, int resourceId, CategoryHeadlines[] objects) {
		mContext = context;
		values = objects;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_category_headline, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.text = (TextView) convertView.findViewById(R.id.category_headline_callout);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.category_headline_thumb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CategoryHeadlines categoryHeadline = values[position];
		// Both values are resource ids, so the text and icon are resolved from the app's
		// resources.
		viewHolder.text.setText(categoryHeadline.getTextResourceId());
		viewHolder.icon.setImageResource(categoryHeadline.getImageResourceId());

		return convertView;
	}

	static class ViewHolder {
		TextView text;
		ImageView icon;
	}

	@Override
	public int getCount() {
		return values.length;
	}

	@Override
	public CategoryHeadlines getItem(int position) {
		return values[position];
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, because the array field is final and rows map
		// one-to-one onto its slots.
		return position;
	}
}
