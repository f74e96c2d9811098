/*
 * Declares a story view exposing its layout, loading from feed items, and toggling web view use.
 */
package com.go.valdatix.model;

import android.view.ViewGroup;

import java.util.ArrayList;

public interface IStoryItem  {

	// accessors
	public ViewGroup getLayout();

	// methods
	public void loadView(ArrayList<IRssFeedItem> tempFeedList);
	
	public void loadView();
	
	public void useWebView(boolean value);
}
