package com.go.valdatix.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.go.valdatix.app.GalleryScreen;
import com.go.valdatix.model.GalleryItem;
import com.go.valdatix.model.GalleryMetaData;

/**
 * Adapter of a gallery's photos: each entry is shown in a GalleryItem, which its GalleryMetaData
 * keeps as its content view. A new item takes the caption state held in the
 * parent's GalleryScreen.Options tag.
 */
public class ImageAdapter extends BaseAdapter {

	private final Context mContext;
	private final GalleryMetaData[] mData;

	public ImageAdapter(Context context, GalleryMetaData[] data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public GalleryMetaData getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// a GalleryItem is populated only once, so each call builds a new one
		GalleryItem item = new GalleryItem(mContext);
		item.populateView(mData[position]);
		mData[position].setContentView(item);
		if (parent.getTag() instanceof GalleryScreen.Options) {
			item.setCaptionVisibility(((GalleryScreen.Options) parent.getTag()).captionVisibility);
		}
		return item;
	}
}
