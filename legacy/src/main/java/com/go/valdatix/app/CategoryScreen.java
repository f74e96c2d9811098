/*
 * Shows one news category as a vertical list of headline rows. onCreate reads the category,
 * content type, feed URL and weather from the launching intent and titles the screen like "Sports
 * (VIDEO)". It then starts DownloadAndPopulateTask with the URL and the ids of the list and
 * loading views. The task takes the items from PersistentCache or, on a miss, parses them with
 * RssPullParser, tags them with the category and caches them. onPostExecute then calls
 * populateListView, which inflates one row for each item with a usable id and routes row taps to
 * the gallery, video or story screen by content type.
 */
package com.go.valdatix.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.go.valdatix.common.GenericOptionMenuActivity;
import com.go.valdatix.model.RssItem;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.util.AppUtility;
import com.go.valdatix.util.PersistentCache;
import com.go.valdatix.views.VerticalScrollView;
import com.go.valdatix.xml.RssPullParser;

import java.util.ArrayList;

public class CategoryScreen extends GenericOptionMenuActivity {

	private Context mContext;
	private LayoutInflater mInflater;
	private VerticalScrollView mCategoryContainer;
	private TextView mCategoryTitle;

	/**
	 * Shared with the download task, which reassigns it and derives mFullFeedUrl from it.
	 */
	private String mFeedUrl;
	private String mContentType;
	private String mCategoryName;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_view);

		mContext = this;
		mInflater = LayoutInflater.from(this);

		// get our intent extras
		Bundle extras = getIntent().getExtras();
		mContentType = extras.getString("contentType");
		mCategoryName = extras.getString("categoryName");
		mFeedUrl = extras.getString("feedUrl");
		// show current weather in the header
		WeatherInfo weatherInfo = (WeatherInfo) extras
				.getParcelable("com.go.valdatix.model.weather.WeatherInfo");
		AppUtility.setHeaderWeather(this, weatherInfo);
		if (mFeedUrl == null) {
			String categoryName = Uri.encode(mCategoryName);
			// The category name is percent-encoded, e.g. "Local News" -> "Local%20News".
			mFeedUrl = "http://search.localnews.example/search/api/headlines?query=&site=kabc&types="
					+ mContentType + "&cats=" + categoryName
					+ "&limits=15&sort=recent&desc=";
		}
		// find initilize the views
		mCategoryContainer = (VerticalScrollView) findViewById(R.id.category_container);
		mCategoryTitle = (TextView) findViewById(R.id.category_title);
		// The content type extra must be present here, since it is upper-cased; e.g. category
		// "Sports" with type "video" shows "Sports (VIDEO)".
		mCategoryTitle
				.setText(mCategoryName + " (" + mContentType.toUpperCase() + ")");
		AppUtility.setDefaultTypeFace(mContext, mCategoryTitle, null);

		// These ids come back to onPostExecute, which looks up the list and loading views inside
		// mCategoryContainer.
		backgroundFeedRunner(mFeedUrl, R.id.headlineContentList,
				R.id.loading_icon);

	}

	// Starts the background download task
	private void backgroundFeedRunner(String feedUrl, int listId, int loadingId) {
		DownloadAndPopulateTask dl = new DownloadAndPopulateTask();
		dl.execute(new String[] { feedUrl, listId + "", loadingId + "" });

	}

	/**
	 * Does the cache-or-network load off the main thread, then fills the headline list on the main
	 * thread.
	 */
	private class DownloadAndPopulateTask extends
			AsyncTask<String, Integer, ArrayList<RssItem>> {
		private int mListResourceId;
		private int mLoadindResourceId;
		private boolean mUsingCache;
		private String mFullFeedUrl;

		@Override
		protected ArrayList<RssItem> doInBackground(String... params) {

			// This assigns the activity's mFeedUrl; the ids arrive as strings and are parsed back
			// to ints.
			mFeedUrl = params[0];
			mListResourceId = Integer.parseInt(params[1]);
			mLoadindResourceId = Integer.parseInt(params[2]);
			mUsingCache = true;
			// attempt to grab from cache
			ArrayList<RssItem> feeds = PersistentCache
					.getCachedFeedMessages(mFeedUrl);
			// null not found in cache
			if (feeds == null) {
				mUsingCache = false;
				try {
					RssPullParser rssFeed = new RssPullParser(mFeedUrl);
					feeds = rssFeed.parse();
				} catch (final Exception e) {
					Log.e("CategoryScreen", String.valueOf(e.getMessage()));

					// A Toast has to be shown from the main thread, so the error is posted there;
					// feeds stays null, so nothing is cached and the next visit fetches again.
					CategoryScreen.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(CategoryScreen.this, e.getMessage(),
									Toast.LENGTH_LONG).show();

						}
					});

				}
				// save contents in cache
				if (feeds != null) {
					// The category is set before caching, so items served later from the cache
					// already carry it.
					for (int i = 0; i < feeds.size(); i++) {
						feeds.get(i).setCategory(mCategoryName);
					}
					PersistentCache.cacheFeedMessages(mFeedUrl, feeds);
				}
			}
			return feeds;
		}

		@Override
		protected void onPostExecute(ArrayList<RssItem> feeds) {
			Log.d("CategoryScreen", "Done downloading feed ...");
			final LinearLayout loadingIcon = (LinearLayout) mCategoryContainer
					.findViewById(mLoadindResourceId);
			LinearLayout headlineContentList = (LinearLayout) mCategoryContainer
					.findViewById(mListResourceId);

			// get our feed structure
			if (headlineContentList != null) {
				if (feeds != null && feeds.size() > 0) {
					// populate category list view using fetch feeds
					mFullFeedUrl = mFeedUrl + "full";
					populateListView(headlineContentList, mFullFeedUrl, 0,
							feeds.size(), feeds, false);

				}
				loadingIcon.setVisibility(View.GONE);
				headlineContentList.setVisibility(View.VISIBLE);

			}

		}

	}

	// populate the content list
	private void populateListView(LinearLayout contentList, final String feedUrl,
			int counter, int maxNumOfCategory, ArrayList<RssItem> feeds,
			boolean groupedCategory) {
		// count of total rss items for looping
		int totalItems = feeds.size();
		// stop after the limit
		int nItems = Math.min(totalItems, counter + maxNumOfCategory);

		// Rows cover feeds[counter] up to but not including counter + maxNumOfCategory, clipped to
		// the list size; e.g. 15 items, counter 10 and max 10 give nItems 15 and rows for indices
		// 10 to 14.
		for (int i = counter; i < nItems; i++) {
			// get the feed
			final RssItem feed = feeds.get(i);
			// skip if no required parameter
			if (feed.getId() == null || feed.getId().equals("")) {
				// Items with a null or empty id are skipped, because every tap action passes the
				// id on.
				continue;
			}
			Log.d("CategoryScreen", "initializing category headlines..." + i);
			// content container
			LinearLayout category_headline = (LinearLayout) mInflater.inflate(
					R.layout.list_category_headline, null);
			final LinearLayout topStoryCategoryContent = (LinearLayout) category_headline
					.findViewById(R.id.category_content);

			// category name - over the title
			TextView title = (TextView) category_headline
					.findViewById(R.id.category_title);

			// Set feed category
			title.setText(feed.getCategory());
			// Set typeface
			AppUtility.setDefaultTypeFace(mContext, title, null);
			// condiionally set visibility of featured category
			if (groupedCategory == false) {
				// In an ungrouped list the per-row category label is hidden; grouped lists keep it
				// visible.
				title.setVisibility(View.GONE);
			}
			// the actual title
			title = (TextView) category_headline
					.findViewById(R.id.category_headline_title);
			title.setText(feed.getTitle());
			AppUtility.setDefaultTypeFace(mContext, title, null);
			// the callout
			TextView callout = (TextView) category_headline
					.findViewById(R.id.category_headline_callout);
			callout.setText(feed.getDescription());
			AppUtility.setDefaultTypeFace(mContext, callout, null);

			// the thumbnail image
			ImageView thumb = (ImageView) category_headline
					.findViewById(R.id.category_headline_thumb);

			ImageView previewIcon = (ImageView)category_headline.findViewById(R.id.catergory_image_preview_button);
			// download assoc thumbnail
			if (feed.getImage() != null) {
				// The thumbnail is requested at 94 by 53 with a placeholder drawable; video items
				// also show the play icon.
				AppUtility.downloadImage(mContext, feed.getImage(), thumb,
						94, 53, R.drawable.stud);

				if (feed.getContentType().equalsIgnoreCase("Video")) { 
					
					thumb.setVisibility(View.VISIBLE); 
					 if (previewIcon != null && thumb != null){ 
						 previewIcon.setImageResource(R.drawable.icon_play); 
						 previewIcon.setVisibility(View.VISIBLE); 
					} 
				}
			} else {
				// Without an image URL the thumbnail is taken out of the layout.
				thumb.setVisibility(View.GONE);
			}

			// The item rides on the views' tags, and the click handler reads it back from the
			// tapped view rather than from the loop variable.
			category_headline.setTag(feed);
			topStoryCategoryContent.setTag(feed);
			topStoryCategoryContent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					RssItem feed = (RssItem) v.getTag();
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					// based on content delivery feed across various apps
					// call appropriate activity
					if (feed.getContentType().equalsIgnoreCase("SlideShow")) {
						bundle.putString("contentId", feed.getId());
						bundle.putParcelable("com.go.valdatix.model.Message", feed);
						intent.setClass(mContext, GalleryFlipper.class);

						intent.putExtras(bundle);
						startActivity(intent);
					} else if (feed.getContentType().equalsIgnoreCase("Video")) {
						bundle.putString("contentId", feed.getId());
						bundle.putParcelable("com.go.valdatix.model.Message", feed);
						intent.setClass(mContext, VideoPlayerActivity.class);

						intent.putExtras(bundle);
						startActivity(intent);

					} else if (feed.getContentType()
							.equalsIgnoreCase("Story")) {
						// Only ungrouped lists pass their full feed URL to the story screen;
						// grouped lists pass an empty string.
						String fullFeedUrl = "";
						if (groupedCategory == false) {
							fullFeedUrl = feedUrl;
						}
						bundle.putString("contentId", feed.getId());
						bundle.putString("feedUrl", fullFeedUrl);
						bundle.putString("categoryName", mCategoryName);
						intent.setClass(mContext, StoryScreen.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});

			// Rows are appended, so repeated calls add to whatever the list already holds.
			contentList.addView(category_headline);
		}

	}

}
