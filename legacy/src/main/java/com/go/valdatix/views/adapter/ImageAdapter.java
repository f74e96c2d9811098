package com.go.valdatix.views.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.go.valdatix.app.GalleryScreen;
import com.go.valdatix.model.GalleryItem;
import com.go.valdatix.model.GalleryMetaData;

/**
 * Adapter of a gallery's photos. Each GalleryMetaData gets its GalleryItem up front as its content
 * view, so a caption can be shown or hidden before its photo scrolls into view. A view handed out
 * takes the caption state held in the parent's GalleryScreen.Options tag.
 */
public class ImageAdapter extends BaseAdapter {

	private final GalleryMetaData[] mData;

	public ImageAdapter(Context context, GalleryMetaData[] data) {
		mData = data;
		for (GalleryMetaData metaData : data) {
			GalleryItem item = new GalleryItem(context);
			item.populateView(metaData);
			metaData.setContentView(item);
		}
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
		GalleryItem item = mData[position].getContentView();
		if (parent.getTag() instanceof GalleryScreen.Options) {
			item.setCaptionVisibility(((GalleryScreen.Options) parent.getTag()).captionVisibility);
		}
		return item;
	}
}
