/*
 * Shows a photo gallery as a ViewFlipper of GalleryItem pages, one per entry, and moves between
 * them with horizontal flings. onCreate takes either a ready list of items from the intent, or the
 * story parcelable, whose id drives a background download and parse. Either way populateView turns
 * the items into GalleryMetaData slots, and displayPhotos builds the pages from them. A tap
 * toggles the caption and top bar together, and the choice is kept in mOptions so that a page
 * reached by flinging gets the same caption visibility. The share menu uses the title, description
 * and link captured from the story in displayPhotos, so they stay null until that has run.
 */
package com.go.valdatix.app;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.go.valdatix.model.GalleryItem;
import com.go.valdatix.model.GalleryMetaData;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.model.RssItem;
import com.go.valdatix.util.AppUtility;
import com.go.valdatix.xml.RssPullParser;

import java.util.ArrayList;
import java.util.List;

public class GalleryFlipper extends Activity {

	private ViewFlipper mViewFlipper;
	private Context mContext;
	private LinearLayout mGalleyStatusBar;
	
	private String mGalleryTitle;
	private String mGalleryDescription;
	private String mGalleryLink;
	/**
	 * One entry per page, index-aligned with the flipper's children; the fling bounds and the
	 * onDestroy logging both index into it.
	 */
	private GalleryMetaData[] mData;
	
	private ArrayList<IRssFeedItem> mGalleries;
	private RssItem mActiveFeed;
	
	private GestureDetector mGestureDetector;

	private static String TAG = "GalleryFlipper";
	/**
	 * Holds the caption visibility carried from page to page; displayPhotos creates a fresh one,
	 * so each gallery starts with captions VISIBLE.
	 */
	public static class Options {
		public int captionVisibility = View.VISIBLE;
	}
	private Options mOptions;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_flipper);
		mContext = this;
		
		mViewFlipper = (ViewFlipper) this.findViewById(R.id.gallery_view_flipper);
		mGalleyStatusBar = (LinearLayout) this.findViewById(R.id.gallery_flipper_topbar);
		mGestureDetector = new GestureDetector(mContext, new FlingAndTapDetector());
		
		// A "galleries" extra is shown directly and skips the download, even when the story extra
		// is also present.
		Bundle bundle = getIntent().getExtras();
		mActiveFeed = bundle.getParcelable("com.go.valdatix.model.Message");
		mGalleries = bundle.getParcelableArrayList("galleries");
		if (mGalleries != null) {
			populateView(mGalleries);
			return;
		}
		if (mActiveFeed != null) {
			// The story id goes into the gallery feed request; with neither extra present nothing
			// is downloaded and the flipper stays empty.
			String url = "http://cdn.newsfeeds.example/station/feeds?url=http://www.newsfeeds.example/station/gallery?id="+mActiveFeed.getId()+"&photo=1&p1=photos";
			downloadFeed(url);
		}
	}
	
	private class DownloadAndPopulateTask extends AsyncTask<String, Integer, List<IRssFeedItem>>{
		/**
		 * Runs off the UI thread; any exception while fetching or parsing is logged and leaves
		 * null, which populateView treats like an empty result.
		 */
		protected List<IRssFeedItem> doInBackground(String... param) {
			List<IRssFeedItem> feedItems = null;
			
			if (feedItems == null){
				String requestUrl = param[0];
				try{
					Log.d(TAG, "Requesting url to be parsed: "+ requestUrl);
					RssPullParser rssFeed = new RssPullParser(requestUrl);
					feedItems = rssFeed.parseContentItem(mActiveFeed.getId(), null, 0);
				}catch(Exception ex){
					Log.e(TAG, "Failed to parse gallery feed: " + ex.getMessage(), ex);
				}				
			}
			
			return feedItems;
		}
		
		/**
		 * Runs on the UI thread, so populateView may add views to the flipper from here.
		 */
		protected void onPostExecute(List<IRssFeedItem> result){
			populateView(result);
		}
	}
	
	private void downloadFeed(String url){
		DownloadAndPopulateTask task = new DownloadAndPopulateTask();
		task.execute(url);
	}
	
	private void populateView(List<IRssFeedItem> result) {
		
		// Stays null for a null or empty result, which makes displayPhotos fall back to the story
		// itself.
		GalleryMetaData[] dataProvider = null;
		
		if (result != null && result.size() > 0) {
			
			// Slots keep the indices of the result, so an item that is null or has no images
			// gets an empty slot.
			dataProvider = new GalleryMetaData[result.size()];
			for (int i = 0, length = dataProvider.length; i < length; i++) {
				IRssFeedItem irem = result.get(i);
				dataProvider[i] = new GalleryMetaData();
				if (irem != null && irem.getImages() != null) {
					dataProvider[i].setHeadline(irem.getTitle());
					dataProvider[i].setCaption(irem.getImages().getCaption());
					dataProvider[i].setLink(AppUtility.escapeURI(irem.getImages().getUrl()));
				}
			}
		}
		displayPhotos(dataProvider);
	}
	private void displayPhotos(GalleryMetaData[] dataProvider) 
	{
		// With no feed entries, a single page is built from the story's own description, image and
		// title, so a failed download still yields one page.
		if (dataProvider == null && mActiveFeed != null)
		{
			GalleryMetaData metaData = new GalleryMetaData();
			metaData.setCaption(mActiveFeed.getDescription());
			metaData.setLink(mActiveFeed.getImage());
			metaData.setHeadline(mActiveFeed.getTitle());
			dataProvider = new GalleryMetaData[]{metaData};
		}
		// Without the story there is nothing to share, so nothing is shown; this covers a
		// "galleries" extra that arrives without the story.
		if (mActiveFeed == null || dataProvider == null)
			return;
		
		mGalleryTitle = mActiveFeed.getTitle();
		mGalleryDescription = mActiveFeed.getDescription();
		mGalleryLink = mActiveFeed.getLink().toString();
		
		mData = dataProvider;
		mOptions = new Options();
		
		
		// Pages are appended in slot order, so child i matches mData[i]; empty slots still get a
		// page.
		for (int i=0, length = dataProvider.length; i < length; i++)
		{
			GalleryItem galleryView = new GalleryItem(mContext);
			galleryView.populateView(dataProvider[i]);
			mViewFlipper.addView(galleryView);
		}
		mViewFlipper.setDisplayedChild(0);
	}
	
	/**
	 * Every touch goes to the gesture detector, and its return value decides whether the event
	 * counts as consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	
	@Override
	public void onDestroy() {
		// Each page clears its image cache before teardown; the log line reads the mData entry
		// with the same index.
		int children = mViewFlipper.getChildCount();
		for (int i = 0; i < children; i++)
		{
			Log.d(TAG, "Clearing image cache for "+ mData[i].getHeadline());
			((GalleryItem)mViewFlipper.getChildAt(i)).clearCache();
		}
		super.onDestroy();

	}
	
	private class FlingAndTapDetector extends GestureDetector.SimpleOnGestureListener {
		
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    	// e1 is the down event and e2 the up; moving left goes forward and moving right goes
	    	// back. For example, a drag from x 300 to x 150 gives 150 > 120 and shows the next
	    	// page, while 300 to 250 gives only 50 and does nothing.
	    	int selection = mViewFlipper.getDisplayedChild();
	    	if (e2.getAction() == MotionEvent.ACTION_UP)
	    	{
	    		// a swipe must cover more than 120 pixels horizontally
		        if (e1.getX() - e2.getX() > 120.0F) {
		            
		        	// Moves forward only while a later page exists: with 5 pages, selection 4 is
		        	// the last and stops here. The target page's caption takes the remembered
		        	// visibility before it slides in.
		        	if (mData != null && selection < mData.length - 1) {
		            	GalleryItem galleryView = (GalleryItem)mViewFlipper.getChildAt(selection + 1);
		    	    	TextView caption = (TextView) galleryView.getCaptionView();
		    	    	caption.setVisibility(mOptions.captionVisibility);
		    	    	
		    	    	mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
		    	    	mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
		                mViewFlipper.showNext();
		            }
		            
		        } else if (e1.getX() - e2.getX() < -120.0F) {
		            
		        	// Moves back only from page 1 onward; neither end wraps around.
		        	if (selection > 0) {
		            	GalleryItem galleryView = (GalleryItem)mViewFlipper.getChildAt(selection - 1);
		    	    	TextView caption = galleryView.getCaptionView();
		    	    	caption.setVisibility(mOptions.captionVisibility);
		    	    	
		    	    	mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
		    	    	mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
		                mViewFlipper.showPrevious();
		            }
		            
		        }
	    	}
	        // Reports the fling as handled even when it was too short or at an end.
	        return true;
	    }
	
	    @Override
	    public boolean onSingleTapUp(MotionEvent e) {
	    	// Toggles the current page's caption and the top bar together, and records the choice
	    	// for pages reached later by flinging.
	    	GalleryItem galleryView = (GalleryItem)mViewFlipper.getCurrentView();
	    	if (galleryView == null)
	    		return false;
	    	TextView caption = (TextView) galleryView.getCaptionView();
	    	if (caption.getVisibility() == View.VISIBLE)
	    	{
	    		caption.setVisibility(View.INVISIBLE);
	    		mGalleyStatusBar.setVisibility(View.INVISIBLE);
	    		mOptions.captionVisibility = View.INVISIBLE;
	    	}
	    	else
	    	{
	    		caption.setVisibility(View.VISIBLE);
	    		mGalleyStatusBar.setVisibility(View.VISIBLE);
	    		mOptions.captionVisibility = View.VISIBLE;
	    	}
	        // Returns false, so the tap is not reported as consumed.
	        return false;
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gallery_menu, menu);
		return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share sends the story title, link and description captured in displayPhotos; unknown
        // items go to the superclass, whose result is returned.
        boolean rc = true;
        if (item.getItemId() == R.id.gallery_share) {
        	AppUtility.shareText(this, mGalleryTitle, mGalleryLink, mGalleryDescription, true);
        } else if (item.getItemId() == R.id.gallery_help) {
        	// help has no action but counts as handled
        } else {
            rc = super.onOptionsItemSelected(item);
        }
        return rc;
    }
}
