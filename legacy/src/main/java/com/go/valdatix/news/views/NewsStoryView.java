/*
 * Picks the full-screen view for a feed item: slideshow items get FullStorySlidesView and
 * everything else gets FullStoryView, both built from the same arguments.
 */
package com.go.valdatix.news.views;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.model.IStoryItem;

public class NewsStoryView {
	protected static final String TAG = "NewsStoryView";

	public static final int STORY_VIEW_TYPE =0;
	public static final int SLIDESHOW_VIEW_TYPE = 1;
    
	/**
	 * The returned view has not loaded its content yet; callers call loadView before showing
	 * getLayout.
	 */
	public static IStoryItem newInstance(Activity parent, LayoutInflater inflater, ViewGroup container, IRssFeedItem feed,Bundle b)
	{
		IStoryItem newView = null;
		int type = getViewType(feed);
		
		if(type==SLIDESHOW_VIEW_TYPE)
			newView = new FullStorySlidesView(parent, inflater, container, feed,b);
		else
			newView = new FullStoryView(parent, inflater, container, feed,b);
		
		Log.d(TAG,"Full view type: "+type);
		return newView;
	}
	
	public static int getViewType(IRssFeedItem feed)
	{
		// The match on "SlideShow" ignores case. A null content type throws NullPointerException.
		return feed.getContentType().equalsIgnoreCase("SlideShow") ? SLIDESHOW_VIEW_TYPE : STORY_VIEW_TYPE;
	}
}
