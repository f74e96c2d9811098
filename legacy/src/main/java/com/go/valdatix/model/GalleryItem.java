/*
 * Builds one gallery cell as a RelativeLayout. The constructor inflates the gallery_item layout.
 * populateView then looks up the image, caption and headline views, attaches the layout to this
 * container and fills the views from a GalleryMetaData. The image is fetched through
 * AppUtility.downloadImage, and the ImageLoader it returns is kept so clearCache can empty it
 * later.
 */
package com.go.valdatix.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.go.valdatix.app.R;
import com.go.valdatix.util.AppUtility;

public class GalleryItem extends RelativeLayout {

	private static final String TAG = "GalleryItem";
	private Context mContext;
	private LayoutInflater mInflater;
	private RelativeLayout mRoot;
	private ImageView mImage;
	private TextView mCaption;
	private TextView mHeadline;
	private ImageLoader mImageLoader;

	public GalleryItem(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// The inflated root is not attached here; init adds it, so the view getters return null
		// until populateView runs.
		mRoot = (RelativeLayout) mInflater.inflate(R.layout.gallery_item, null);
	}

	private void init() {
		mImage = (ImageView) mRoot.findViewById(R.id.gallery_image);
		mCaption = (TextView) mRoot.findViewById(R.id.gallery_caption);
		mHeadline = (TextView) mRoot.findViewById(R.id.gallery_headline);
		addView(mRoot);
	}

	/**
	 * Call once per instance: each call runs init, which adds mRoot to this layout again.
	 */
	public void populateView(GalleryMetaData metaData) {
		init();

		// image loading
		if (AppUtility.isValidImageExt(metaData.getLink())) {
			int width = 223;
			int height = 126;
			String cacheBust = "";
			mImageLoader = AppUtility.downloadImage(mContext, metaData.getLink()
					+ cacheBust, mImage, width, height, R.drawable.stud);
			mImage.setVisibility(View.VISIBLE);
		}

		// headline
		mHeadline.setText(metaData.getHeadline());

		// caption
		mCaption.setText(metaData.getCaption());
	}
	
	public void clearCache() {
		if (mImageLoader != null) {
			mImageLoader.clearCache(false);
		}
	}

	// accessors
	public RelativeLayout getLayout() {
		return mRoot;
	}

	public ImageView getImageView() {
		return mImage;
	}

	public TextView getCaptionView() {
		return mCaption;
	}

	public void setCaptionVisibility(int visibility) {
		mCaption.setVisibility(visibility);
	}

	public TextView getHeadlineView() {
		return mHeadline;
	}
}
