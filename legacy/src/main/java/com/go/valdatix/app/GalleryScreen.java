/*
 * Shows a photo gallery in a Gallery widget backed by an ImageAdapter, after downloading and
 * parsing the feed in the background. onCreate reads the content id, story and an optional feed
 * URL from the intent, building the URL from the content id when none is given. The task turns the
 * parsed items into GalleryMetaData, and displayPhotos binds them to the adapter and installs a
 * click listener. A tap toggles the item's caption and pushes the new visibility to its
 * neighbours' content views, keeping the choice in mOptions.
 */
package com.go.valdatix.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.go.valdatix.common.GenericOptionMenuActivity;
import com.go.valdatix.model.GalleryMetaData;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.model.RssItem;
import com.go.valdatix.util.AppUtility;
import com.go.valdatix.views.adapter.ImageAdapter;
import com.go.valdatix.xml.RssPullParser;

import java.util.List;

public class GalleryScreen extends GenericOptionMenuActivity {

	private Gallery mGallery;
	private ImageAdapter mAdapter;
	private GalleryMetaData[] mData;
	
	private RssItem mFeed;
	private String mFeedUrl;
	private String mGalleryTitle;
	private String mGalleryDescription;
	private String mGalleryLink;
	
	private String mActivecontentId;
	/**
	 * Set in onCreate from the runtime class's simple name; being static, it is shared by every
	 * instance.
	 */
	private static String TAG;
	
	public static class Options {
		public int captionVisibility = View.VISIBLE;
	}
	private Options mOptions;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_switcher);
		TAG = this.getClass().getSimpleName();
		Bundle bundle = getIntent().getExtras();
		mActivecontentId = bundle.getString("contentId");
		mFeed = bundle.getParcelable("com.go.valdatix.model.Message");
		mFeedUrl = bundle.getString("feedUrl");
		
		// A null, empty or whitespace-only feedUrl extra falls back to a URL built from the
		// content id.
		if (AppUtility.isNullEmptyOrWhiteSpaceOnly(mFeedUrl)){
			mFeedUrl ="http://cdn.newsfeeds.example/station/feeds?url=http://www.newsfeeds.example/station/gallery?id="+mActivecontentId+"&photo=1&p1=photos";
		}
		downloadFeed(mFeedUrl);
		
	}

	private class DownloadAndPopulateTask extends AsyncTask<String, Integer, List<IRssFeedItem>>{
		/**
		 * Failures are logged with the URL and leave null, so no slots are built and displayPhotos
		 * shows nothing.
		 */
		protected List<IRssFeedItem> doInBackground(String... param) {
			List<IRssFeedItem> feedItems = null;
			
			if (feedItems == null){
				String requestUrl = param[0];
				try{
					Log.d(TAG, "Requesting url to be parsed: "+ requestUrl);
					RssPullParser rssFeed = new RssPullParser(requestUrl);
					feedItems = rssFeed.parseContentItem(mActivecontentId, null, 0);
				}catch(Exception ex){
					Log.e(TAG, "Failed to download or parse feed: " + requestUrl, ex);
				}				
			}
			
			return feedItems;
		}
		
		protected void onPostExecute(List<IRssFeedItem> result){
			// Slots carry only a caption and a link, with no headline; a null or image-less item
			// keeps an empty slot at its index.
			GalleryMetaData[] dataProvider = null;
			
			if (result != null && result.size() > 0) {
				
				dataProvider = new GalleryMetaData[result.size()];
				for (int i = 0, length = dataProvider.length; i < length; i++) {
					IRssFeedItem irem = result.get(i);
					dataProvider[i] = new GalleryMetaData();
					if (irem != null && irem.getImages() != null) {
						dataProvider[i].setCaption(irem.getImages().getCaption());
						dataProvider[i].setLink(AppUtility.escapeURI(irem.getImages().getUrl()));
					}
				}
			}
			displayPhotos(dataProvider);
		}
	}
	
	private void downloadFeed(String url){
		DownloadAndPopulateTask task = new DownloadAndPopulateTask();
		task.execute(url);
	}
	
	private void displayPhotos(GalleryMetaData[] dataProvider) 
	{	
		// Nothing is bound unless both the story and at least one slot exist; mGallery then stays
		// null, which onDestroy checks.
		if (mFeed == null || dataProvider == null)
			return;
		
		mGalleryTitle = mFeed.getTitle();
		mGalleryDescription = mFeed.getDescription();
		mGalleryLink = mFeed.getLink().toString();
		
		mData = dataProvider;
		mOptions = new Options();
		
		this.mGallery = (Gallery) findViewById(R.id.gallery);
		this.mAdapter = new ImageAdapter(this, mData);
		mGallery.setAdapter(mAdapter);
		// The same Options instance stored as the tag is updated by the click listener below.
		mGallery.setTag(mOptions);
		
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View currentView, int position, long id) {
				TextView caption = (TextView) currentView.findViewById(R.id.gallery_caption);
				if (caption.getVisibility() == View.VISIBLE)
				{
					caption.setVisibility(View.INVISIBLE);
					mOptions.captionVisibility = View.INVISIBLE;
				}
				else
				{
					caption.setVisibility(View.VISIBLE);
					mOptions.captionVisibility = View.VISIBLE;
				}
				
				// Neighbour indices are clamped at the ends: with 3 items, position 2 gives next 2
				// and prev 1, and position 0 gives prev 0. At an end, the tapped item's own
				// content view is updated in place of the missing neighbour.
				int nextItem = (position + 1 >= mData.length) ? position : position + 1;
				int prevItem = (position - 1 < 0) ? position : position - 1;
				mData[prevItem].getContentView().setCaptionVisibility(caption.getVisibility());
				mData[nextItem].getContentView().setCaptionVisibility(caption.getVisibility());
				Log.d(TAG, "current index: " + position + ", Total Items: " + mData.length);
			}
		});
	}

	/**
	 * Makes the adapter refresh its views; mAdapter is set only once displayPhotos has bound data.
	 */
	public View.OnClickListener clearCacheListener = new View.OnClickListener() {
		public void onClick(View v) {
			mAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onDestroy() {
		// mGallery is null when no data was shown; otherwise the adapter is detached from the
		// widget before teardown.
		if (mGallery != null) {
			mGallery.setAdapter(null);
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gallery_menu, menu);
		return true;
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share uses the fields set in displayPhotos; unknown items fall through to the
        // superclass.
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
