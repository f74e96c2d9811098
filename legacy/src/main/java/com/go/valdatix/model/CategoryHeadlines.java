/*
 * Pairs a drawable resource id with a string resource id and keeps a context so the string id can
 * be turned into text when asked. Constructors that take no explicit ids fall back to the
 * top_destinations image and the lorem string.
 */
package com.go.valdatix.model;

import android.content.Context;

import com.go.valdatix.app.R;

public class CategoryHeadlines {

	private Context mContext;
	private int		mImage;
	private int		mText;
	
	public CategoryHeadlines(Context context) {
		this(context, R.drawable.top_destinations, R.string.lorem);
	}
	
	public CategoryHeadlines(Context context, int imgResId, int calloutResId) {
		mContext	= context;
		mImage		= imgResId;
		mText		= calloutResId;
	}
	
	public CategoryHeadlines(Context context, String imgUrl, String callout) {
		mContext	= context;
		init();
	}
	
	private void init() {		
		mImage	= R.drawable.top_destinations;
		mText	= R.string.lorem;
	}

	public int getImageResourceId() {
		return mImage;
	}

	public int getTextResourceId() {
		return mText;
	}
	
	public String getCallout() {
		return mContext.getResources().getString(mText);
	}	
}
