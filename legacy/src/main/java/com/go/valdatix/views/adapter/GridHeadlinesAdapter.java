/*
 * Binds a list of IRssFeedItem to cells of the grid_item_story layout, showing each item's date, a
 * headline text chosen by fallback, and an optional image. getView reuses recycled cells through
 * the ViewHolder kept as each cell's tag and rebinds every field on each call. The list is held by
 * reference, so getCount and getView always read its current contents.
 */
package com.go.valdatix.views.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.go.valdatix.app.R;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.news.util.AppUtility;

import java.util.List;

public class GridHeadlinesAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<IRssFeedItem> data;

	public GridHeadlinesAdapter(Context context, List<IRssFeedItem> aData) {
		mInflater = LayoutInflater.from(context);
		// The cache is cleared once per adapter construction, before any cell is bound.
		ImageLoader.getInstance(context).clearCache(true);
		this.mContext = context;
		this.data = aData;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id, so ids follow position rather than the item.
		return position;
	}

	/**
	 * View Holder for a grid story item
	 */
	public static class ViewHolder {
		IRssFeedItem feed;
		TextView date;
		TextView title;
		ImageView image;
		/**
		 * This is set on every bind, so a holder from a recycled cell reports the row it now
		 * shows.
		 */
		public int positon;

		public IRssFeedItem getFeed() {
			return feed;
		}

		public TextView getDateView() {
			return date;
		}

		public TextView getTitleView() {
			return title;
		}

		public ImageView getImageView() {
			return image;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		IRssFeedItem feed = data.get(position);
		// A null convertView means there is no recycled cell, so the three child views are looked
		// up once and kept in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item_story, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.date = (TextView) convertView.findViewById(R.id.grid_item_date);
			viewHolder.title = (TextView) convertView.findViewById(R.id.grid_item_title);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.grid_headline_thumb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.feed = feed;
		viewHolder.positon = position;

		// The title falls back to the callout, then to the description, treating null and ""
		// alike. A title of "  " counts as present and trims to "", and if all three are null the
		// text is set to null.
		String title = feed.getTitle();
		if (title == null || title.equals("")) {
			title = feed.getCallout();
		}
		if (title == null || title.equals("")) {
			title = feed.getDescription();
		}
		if (title != null) {
			title = title.trim();
		}
		viewHolder.title.setText(title);

		String time = AppUtility.getTimeStamp(feed.getTime(), null, false);
		viewHolder.date.setText(time);
		String url = feed.getImage();
		// A non-empty retina URL takes precedence over the plain image URL; an RssItem has no
		// images, only the plain one.
		String retinaUrl = feed.getImages() == null ? null : feed.getImages().getRetina();
		if (!TextUtils.isEmpty(retinaUrl)) {
			url = retinaUrl;
		}
		if (url != null && !url.equals("")) {
			int width = 311;
			int height = 175;
			AppUtility.downloadImage(mContext, url, viewHolder.image, width, height, R.drawable.stud);
			viewHolder.image.setVisibility(View.VISIBLE);
		} else {
			// Clearing the drawable keeps a recycled cell from showing the previous row's image,
			// and GONE frees its space.
			viewHolder.image.setImageDrawable(null);
			viewHolder.image.setVisibility(View.GONE);
		}

		return convertView;
	}

}
