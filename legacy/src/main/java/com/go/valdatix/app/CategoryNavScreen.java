/*
 * Shows one news category as a top story plus a grid of the remaining headlines. onCreate reads
 * the category, content type, feed URL and weather from the launching intent, and builds a
 * headlines search URL when no feed URL is given. It then starts DownloadAndPopulateTask. The task
 * loads the item list from PersistentCache or, on a miss, parses it with RssPullParser, tags each
 * item with the category and caches the list. Back on the main thread it fills the top-story views
 * from the first item and gives the rest to a GridHeadlinesAdapter. Taps go to the gallery, video
 * or story screen according to the item's content type.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.go.valdatix.common.GenericOptionMenuActivity;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.model.RssItem;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.util.AppUtility;
import com.go.valdatix.util.PersistentCache;
import com.go.valdatix.views.ExpandableGridView;
import com.go.valdatix.views.VerticalScrollView;
import com.go.valdatix.views.adapter.GridHeadlinesAdapter;
import com.go.valdatix.xml.RssPullParser;

import java.util.ArrayList;

public class CategoryNavScreen extends GenericOptionMenuActivity {

	private Context mContext;
	private LayoutInflater mInflater;
	private WeatherInfo mWeatherInfo;

	private VerticalScrollView mCategoryContainer;
	private TextView mCategoryTitle;
	/**
	 * Last list delivered by the download task, top story included; the grid tap handler indexes
	 * it with position + 1 because the grid leaves out item 0.
	 */
	public ArrayList<RssItem> mFeeds;
	/**
	 * Feed URL for this screen; the download task reassigns it from its first parameter, and
	 * "full" is appended to it whenever a story is opened.
	 */
	private String mFeedUrl;
	private String mContentType;
	private String mCategoryName;
	private ProgressBar mProgressBar;
	private ExpandableGridView mGridview;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_grid_view);

		mContext = this;
		mInflater = LayoutInflater.from(this);

		// get our intent extras
		Bundle extras = getIntent().getExtras();
		mContentType = extras.getString("contentType");
		mCategoryName = extras.getString("categoryName");
		mFeedUrl = extras.getString("feedUrl");
		// show current weather in the header
		mWeatherInfo = (WeatherInfo) extras
				.getParcelable("com.go.valdatix.model.weather.WeatherInfo");
		AppUtility.setHeaderWeather(this, mWeatherInfo);

		// Without a feed URL, a headlines search URL is built from the content type and category.
		// The category name is percent-encoded, e.g. "Local News" -> "Local%20News".
		if (mFeedUrl == null) {
			String categoryName = Uri.encode(mCategoryName);
			mFeedUrl = "http://search.localnews.example/search/api/headlines?query=&site=kabc&types="
					+ mContentType + "&cats=" + categoryName
					+ "&limits=15&sort=recent&desc=";
		}
		// find initilize the views
		mCategoryContainer = (VerticalScrollView) findViewById(R.id.category_grid_container);
		mCategoryTitle = (TextView) findViewById(R.id.category_grid_title);
		mCategoryTitle.setText(mCategoryName);
		AppUtility.setDefaultTypeFace(mContext, mCategoryTitle, null);

		mProgressBar = (ProgressBar) findViewById(R.id.category_nav_progress_bar);

		// Started before mGridview is looked up, which is still early enough: onPostExecute is
		// posted to the main thread and cannot run until onCreate has returned.
		backgroundFeedRunner(mFeedUrl, R.id.headlineContentList,
				R.id.loading_icon);

		mGridview = (ExpandableGridView) findViewById(R.id.category_grid_headlinesview);
		mGridview.setExpanded(true);

	}

	// Starts the background download task
	private void backgroundFeedRunner(String feedUrl, int listId, int loadingId) {
		// Resource ids travel as strings because the task's parameters are String varargs;
		// doInBackground parses them back to ints.
		DownloadAndPopulateTask dl = new DownloadAndPopulateTask();
		dl.execute(new String[] { feedUrl, listId + "", loadingId + "" });

	}

	/**
	 * Does the cache-or-network load off the main thread and builds the screen from the result in
	 * onPostExecute.
	 */
	private class DownloadAndPopulateTask extends
			AsyncTask<String, Integer, ArrayList<RssItem>> {
		private int mListResourceId;
		private int mLoadindResourceId;
		private boolean mUsingCache;
		private String mFullFeedUrl;

		@Override
		protected ArrayList<RssItem> doInBackground(String... params) {

			// This writes the activity's mFeedUrl, not a task field, so the story links built
			// later use this same URL.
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
					Log.e("CategoryScreen", String.valueOf(e.getMessage()), e);

					// A Toast has to be shown from the main thread, so the parse error is posted
					// there; feeds stays null and nothing is cached, so the next load tries the
					// network again.
					CategoryNavScreen.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(CategoryNavScreen.this,
									e.getMessage(), Toast.LENGTH_LONG).show();

						}
					});

				}
				// save contents in cache
				if (feeds != null) {
					// The category is stamped before caching, so later cache hits, which skip this
					// loop, already carry it; the top story's click handler reads it back.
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
			// get our feed structure
			mFeeds = feeds;

			// With a null or empty list nothing below runs, so the progress bar stays visible.
			if (feeds != null && feeds.size() > 0) {
				RssItem topOne = (RssItem) feeds.get(0);
				ImageView topOneImage = (ImageView) mCategoryContainer
						.findViewById(R.id.top_story_image);
				TextView topOneTitle = (TextView) mCategoryContainer
						.findViewById(R.id.top_story_title);

				// Grid headline stories, all but the top one
				ArrayList<IRssFeedItem> rangeFeeds = new ArrayList<IRssFeedItem>(
						feeds.size() - 1);
				// Skipping index 0 leaves rangeFeeds with items 1 to n-1; grid position p
				// therefore maps to feeds index p + 1, e.g. position 0 is the second feed item.
				int i = 0;
				for (RssItem f : feeds) {
					if (i == 0) {
						i++;
						continue;
					}
					rangeFeeds.add(f);
				}

				mGridview.setAdapter(new GridHeadlinesAdapter(mContext,
						rangeFeeds));
				mGridview.setExpanded(true);
				mGridview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {
								Toast.makeText(CategoryNavScreen.this,
										mFeeds.get(position + 1).getTitle(),
										Toast.LENGTH_SHORT).show();
								IRssFeedItem feed = rangeFeeds.get(position);

								// Slideshow and video items are handed over whole as a parcelable;
								// stories get only their id plus a feed URL, category and weather;
								// any other content type opens nothing.
								Bundle bundle = new Bundle();
								Intent intent = new Intent();
								// based on content delivery feed across various
								// apps
								// call appropriate activity
								if (feed.getContentType().equalsIgnoreCase(
										"SlideShow")) {
									bundle.putString("contentId", feed.getId());
									bundle.putParcelable(
											"com.go.valdatix.model.Message",
											feed);

									intent.setClass(mContext,
											GalleryFlipper.class);
									intent.putExtras(bundle);
									startActivity(intent);
								} else if (feed.getContentType()
										.equalsIgnoreCase("Video")) {

									bundle.putString("contentId", feed.getId());
									bundle.putParcelable(
											"com.go.valdatix.model.Message",
											feed);

									intent.setClass(mContext,
											VideoPlayerActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);

								} else if (feed.getContentType()
										.equalsIgnoreCase("Story")) {

									// For a URL built in onCreate, whose last parameter is the
									// empty desc=, appending "full" gives desc=full.
									String feedUrl = mFeedUrl + "full";

									bundle.putString("contentId", feed.getId());
									bundle.putString("feedUrl", feedUrl);
									bundle.putString("categoryName",
											mCategoryName);
									// Pass current weather
									bundle.putParcelable(
											"com.go.valdatix.model.weather.WeatherInfo",
											mWeatherInfo);
									intent.setClass(mContext, StoryScreen.class);
									intent.putExtras(bundle);
									startActivity(intent);
								}

							}
						});

				topOneTitle.setText(topOne.getTitle());
				// title typeface
				AppUtility.setDefaultTypeFace(mContext, topOneTitle, null);

				String cachbust = "#android";
				AppUtility.downloadImage(mContext, topOne.getImage()
						+ cachbust, topOneImage, 0, 0, R.drawable.stud);
				topOneImage.setVisibility(View.VISIBLE);
				// The click target is the image's parent, which this cast requires to be a
				// LinearLayout, so a tap anywhere in that container opens the top story at index
				// 0.
				LinearLayout topOneImageContainer = (LinearLayout) topOneImage
						.getParent();
				topOneImageContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int topStoryIndex = 0;
						String feedUrl = mFeedUrl + "full";
						Bundle bundle = new Bundle();
						bundle.putInt("index", topStoryIndex);
						bundle.putString("contentId", topOne.getId());
						bundle.putString("feedUrl", feedUrl);
						bundle.putString("categoryName", topOne.getCategory());
						// Pass current weather
						bundle.putParcelable(
								"com.go.valdatix.model.weather.WeatherInfo", mWeatherInfo);
						Intent intent = new Intent();
						intent.setClass(mContext, StoryScreen.class);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});

				// The grid is revealed only once an adapter holding data has been set.
				mProgressBar.setVisibility(View.GONE);
				mGridview.setVisibility(View.VISIBLE);
			}

		}

	}
}
