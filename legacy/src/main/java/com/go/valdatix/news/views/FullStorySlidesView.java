/*
 * Builds the view for a slideshow story: a header with category, date and title above an
 * expandable grid of related items. A caller creates it, then calls loadView, optionally passing
 * the grid items. loadView runs init to look up the header views, fills them from the feed and
 * wires the grid, and the dirty flag stops later calls from redoing this. Tapping a photo, image
 * or slideshow cell opens GalleryPagerActivity with the whole grid list and the clicked index.
 */
package com.go.valdatix.news.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.model.IStoryItem;
import com.go.valdatix.news.GalleryPagerActivity;
import com.go.valdatix.news.R;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.views.ExpandableGridView;
import com.go.valdatix.views.adapter.GridHeadlinesAdapter;

import java.util.ArrayList;

public class FullStorySlidesView implements IStoryItem{

	private static final String TAG = "FullStorySlidesView";
	private IRssFeedItem mFeed;
	private Activity  mContext;
	private LayoutInflater mInflater;

	private TextView 	mTitle;
	private TextView 	mDate;
	private TextView 	mCategory;

	
	private boolean isDirty = true;
	private ViewGroup mRoot;

	private ArrayList<IRssFeedItem> mGridFeed = new ArrayList<IRssFeedItem>();
	/**
	 * Only the five-argument constructor reads this, from the "storyLink" bundle entry. With the
	 * two-argument constructor it stays null and is passed on as "galleryLink" that way.
	 */
	private String mGalleryUrl;
	private Bundle mBundle;
	private ExpandableGridView mGridview;


	public FullStorySlidesView(Activity parent, LayoutInflater inflater, ViewGroup container, IRssFeedItem feed, final Bundle b) {

		mFeed 	 = feed;
		mContext   = parent;
		mInflater  = inflater;
		mBundle = b;
		if(b!=null)
			mGalleryUrl = b.getString("storyLink");
		mRoot = (ViewGroup) mInflater.inflate(R.layout.full_slideshow_scroller,container,false);
	}
	
	
	public FullStorySlidesView(Activity parent,IRssFeedItem feed) {

		mFeed 	 = feed;
		mContext   = parent;
		mInflater  = LayoutInflater.from(parent);
		mRoot = (ViewGroup) mInflater.inflate(R.layout.full_slideshow_scroller,null);
	}

	
	/**
	 * If the root has lost its children, a fresh layout is inflated and replaces the reference
	 * that getLayout returns, so callers must fetch the layout after loadView. The header texts
	 * are cleared and the grid starts collapsed.
	 */
	private void init()
	{
		Log.d(TAG,"initializing ... "+mFeed.getId());
		if(mRoot.getChildCount()<=0)
			mRoot = (ViewGroup) mInflater.inflate(R.layout.full_slideshow_scroller,null);

		mCategory 	=  (TextView)  mRoot.findViewById(R.id.full_story_slides_category);
		mDate 		=  (TextView)  mRoot.findViewById(R.id.full_story_slides_date);
		mTitle 		=  (TextView)  mRoot.findViewById(R.id.full_story_slides_title);
		mCategory.setText("");
		mDate.setText("");
		mTitle.setText("");
		mGridview	= (ExpandableGridView) mRoot.findViewById(R.id.full_story_slides_category_grid);
		mGridview.setExpanded(false);
		
	}

	@Override
	public void useWebView(boolean option)
	{
	 //Not implemented
	}

	@Override
	public ViewGroup getLayout()
	{
		return mRoot;
	}

	public TextView getTitleView()
	{
		return mTitle;
	}

	public TextView getDateView()
	{
		return mDate;
	}

	public void setCategory(String text)
	{
		mCategory.setText(text);
	}

	public void setDate(String text)
	{
		mDate.setText(text);
	}

	public void setTitle(String text)
	{
		mTitle.setText(text);
	}


	/**
	 * A null or empty list leaves the grid without an adapter or click listener.
	 */
	private void setGridData() {
		if(mGridFeed!=null && mGridFeed.size()>0)
		{
			mGridview.setAdapter(new GridHeadlinesAdapter(mContext,mGridFeed));
			mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

					// The title is read from the view at click time, so it carries whatever
					// caption loadView set.
					TextView mTitle =  (TextView)  mRoot.findViewById(R.id.full_story_slides_title);
					String galleryTitle = mTitle.getText().toString();

					IRssFeedItem feed = mGridFeed.get(position);
					Bundle storyBundle = new Bundle();
					Intent intent = new Intent();

					// Any other content type falls through, and the click does nothing.
					if(feed.getContentType().equalsIgnoreCase("SlideShow") 
							|| feed.getContentType().equalsIgnoreCase("Photo") 
							|| feed.getContentType().equalsIgnoreCase("Image")){

						storyBundle.putInt("index", position);
						storyBundle.putString("contentId",feed.getId());
						storyBundle.putParcelable("feed",feed);
						storyBundle.putString("title",galleryTitle);
						storyBundle.putParcelableArrayList("galleries",mGridFeed);
						storyBundle.putString("galleryLink",mGalleryUrl);

						intent.setClass(mContext,GalleryPagerActivity.class);
						intent.putExtras(storyBundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				}
			});
		}

	}


	public boolean isDirty() {
		return isDirty;
	}


	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	@Override
	public void loadView(ArrayList<IRssFeedItem> items)
	{
		// The list may be null, in which case setGridData skips the grid.
		mGridFeed = items;
		loadView();
	}


	@Override
	public void loadView()
	{
		if(isDirty())
		{
			try{

				init();
				String caption = mFeed.getTitle();

				// Example: a title of "" with a callout of " Week in photos " yields the caption
				// "Week in photos".
				if(caption==null || caption.equals(""))
					caption = mFeed.getCallout();

				if(caption!=null)
					caption = caption.trim();
				
				setTitle(caption);
				setDate(AppUtility.getTimeStamp(mFeed.getTime(), null, false));
				setCategory(mFeed.getCategory());
				setGridData();

				// The flag is cleared only after every step has succeeded. On an exception it
				// stays set, so the next loadView retries from init.
				setDirty(false);

			}catch (Exception e) {
				Log.e(TAG,"Error loading slide view\n",e);
			}
		}
	}
	
	
	public IRssFeedItem getFeed() {
		return mFeed;
	}
}
