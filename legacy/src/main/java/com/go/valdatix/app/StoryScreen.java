package com.go.valdatix.app;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.go.valdatix.common.GenericOptionMenuActivity;
import com.go.valdatix.model.FullStoryItem;
import com.go.valdatix.model.RssItem;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.util.AppUtility;
import com.go.valdatix.util.PersistentCache;
import com.go.valdatix.views.CustomViewFlipper;
import com.go.valdatix.views.PageIndicator;
import com.go.valdatix.views.VerticalScrollView;
import com.go.valdatix.views.ViewSwitcher;
import com.go.valdatix.views.listener.OnScreenSwitchListener;
import com.go.valdatix.xml.RssPullParser;

import java.util.ArrayList;

/*
 * This activity uses the story_page.xml through the available View Switcher. It automatically implements
 * the current page alignment and indicator movements by just implementing the onScreenSwitchListener (call-back method).
 */
public class StoryScreen extends GenericOptionMenuActivity {

	/**
	 * Caps the number of pages built, and is the "limits" value when a category URL is built.
	 */
	public static final int DEFAULT_MAX_ITEMS = 15;
	private String mFeedUrl;
	private String mActivecontentId;
	private ViewSwitcher mFullStorysSwitcher;
	private Context mContext;
	private PageIndicator mIndicator;
	public int mActiveIndex;
	private String mCategoryName;

	private WeatherInfo mWeatherInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story_page);

		mContext = this;

		enableViewLoadingIcon();

		// get the bundle from the extra
		Bundle b = getIntent().getExtras();
		// fetch the selected item
		mActiveIndex = b.getInt("index"); // index of the selected item from the
		// previous activity

		mActivecontentId = b.getString("contentId");
		mCategoryName = b.getString("categoryName");
		mFeedUrl = b.getString("feedUrl");

		// get the weather obj from the previous page
		mWeatherInfo = b.getParcelable("com.go.valdatix.model.weather.WeatherInfo");
		AppUtility.setHeaderWeather(this, mWeatherInfo);

		// With neither a feed URL nor a category there is nothing to fetch; the loading icon stays
		// visible.
		if (AppUtility.isNullEmptyOrWhiteSpaceOnly(mFeedUrl) && AppUtility.isNullEmptyOrWhiteSpaceOnly(mCategoryName)) {
			Toast.makeText(this, "Sorry, Unable to load feed!", Toast.LENGTH_LONG).show();
			return;
		} else if (AppUtility.isNullEmptyOrWhiteSpaceOnly(mFeedUrl)) {
			// The category name is percent-encoded, e.g. "Local News" -> "Local%20News".
			mFeedUrl = "http://search.localnews.example/search/api/headlines?"
					+ "query=&site=kabc&types=article&cats="
					+ Uri.encode(mCategoryName)
					+ "&limits="
					+ DEFAULT_MAX_ITEMS
					+ "&sort=recent&desc="
					+ "full";
		}

		// populate the pocket story switcher
		this.downloadFeed(mFeedUrl);
	}

	/**
	 * Start the async task
	 * @param feedUrl
	 */
	private void downloadFeed(String feedUrl) {
		DownloadAndPopulateTask task = new DownloadAndPopulateTask();
		task.execute(new String[] { feedUrl });
	}

	/**
	 * Populate the switcher programmatically
	 */
	private void populateSwitcher(ArrayList<RssItem> messages) {
		mFullStorysSwitcher = (ViewSwitcher) findViewById(R.id.layoutswitcher);
		// Only a switcher with no pages gets bound and filled; if pages exist, they are only
		// removed.
		int nChild = mFullStorysSwitcher.getPageCount();
		if (nChild > 0) {
			// reset the switcher
			mFullStorysSwitcher.removeAllViews();
		} else {
			// initialize the pagination indicator
			mIndicator = (PageIndicator) findViewById(R.id.pageIndicator);
			mIndicator.bindSwitcher(mFullStorysSwitcher, onScreenSwitchListener);

			// 20 messages give 15 pages; 4 messages give 4.
			int nItems = Math.min(DEFAULT_MAX_ITEMS, messages.size());
			// The tag holds the page count, which populateAdjacentView uses as its upper bound.
			mFullStorysSwitcher.setTag(nItems); // set the tag to be used later
			for (int i = 0; i < nItems; i++) {
				// dynamically create the view on each para-item
				RssItem msg = messages.get(i);

				FullStoryItem obj = this.getStoryView(msg);
				// check if the content Id is the same as active index
				if (msg.getId().equalsIgnoreCase(mActivecontentId)) {
					// A contentId match replaces the index from the extras; without a match the
					// passed index is kept. msg.getId() must be non-null.
					mActiveIndex = i;
					obj.loadView(); // populate it
				}

				VerticalScrollView sv = obj.getLayout();
				sv.setFocusable(true);
				// The tag holds the contentId, which is the key used to find this page's
				// FullStoryItem in the cache.
				sv.setTag(msg.getId()); // set the tag Id to the contentId

				mFullStorysSwitcher.addPage(sv);
			}

			// Load the pages to the left and right of the current page
			populateAdjacentView(mActiveIndex);

			// Set to the current page
			mFullStorysSwitcher.setCurrentScreen(mActiveIndex);

			// set lists visible
			enableViewForContent();
		}
	}

	private void enableViewLoadingIcon() {
		LinearLayout llParent = (LinearLayout) this.findViewById(R.id.loading_icon);
		llParent.setVisibility(View.VISIBLE);

		LinearLayout lparent = (LinearLayout) findViewById(R.id.layoutswitcher_parent);
		lparent.setVisibility(View.GONE);
		LinearLayout pparent = (LinearLayout) findViewById(R.id.pageIndicator_parent);
		pparent.setVisibility(View.GONE);

	};

	private void enableViewForContent() {
		LinearLayout llParent = (LinearLayout) this.findViewById(R.id.loading_icon);
		llParent.setVisibility(View.GONE);

		LinearLayout lparent = (LinearLayout) findViewById(R.id.layoutswitcher_parent);
		lparent.setVisibility(View.VISIBLE);
		LinearLayout pparent = (LinearLayout) findViewById(R.id.pageIndicator_parent);
		pparent.setVisibility(View.VISIBLE);
	};

	/**
	 * Get the top story view, from the cache if present
	 * @param msg
	 * @return
	 */
	private FullStoryItem getStoryView(RssItem msg) {
		// check if this is already cached
		// otherwise create a new object
		String contentId = msg.getId();

		// get the cached message
		FullStoryItem topStoryView = PersistentCache.getCachedFullStory(contentId);

		// if cached message is not null and belongs to this activity return,
		// other wise create a new cached object
		if (topStoryView == null || topStoryView.getLayout().getContext() != this) {
			topStoryView = new FullStoryItem(this, msg);
			// cache this object
			PersistentCache.cacheFullStory(contentId, topStoryView);
		}

		return topStoryView;
	}

	/**
	 * Load the stories on each side of the current screen.
	 * @param currentScreen
	 */
	private void populateAdjacentView(int currentScreen) {
		// Example with 15 pages: current 0 gives left 0 (the current page itself); current 14
		// gives right 15, one past the last page. A null child is skipped below.
		int leftIndex = Math.max(0, currentScreen - 1);

		int rightIndex = (int) mFullStorysSwitcher.getTag();
		rightIndex = Math.min(rightIndex, currentScreen + 1);

		VerticalScrollView left = (VerticalScrollView) mFullStorysSwitcher.getChildAt(leftIndex);
		VerticalScrollView right = (VerticalScrollView) mFullStorysSwitcher.getChildAt(rightIndex);

		// load the left story view
		if (left != null) {
			// get the cached message
			FullStoryItem leftStoryView = PersistentCache.getCachedFullStory((String) left.getTag());
			leftStoryView.loadView(); // populate it
		}

		// load the right story view
		if (right != null) {
			// get the cached message
			FullStoryItem rightStoryView = PersistentCache.getCachedFullStory((String) right.getTag());
			rightStoryView.loadView(); // populate it
		}
	}

	private final OnScreenSwitchListener onScreenSwitchListener = new OnScreenSwitchListener() {

		public void onScreenSwitched(int screen, int from) {
			Log.d("ViewSwitcher", "switched to screen: " + screen);
			Log.d("ViewSwitcher", "switched from screen: " + from);

			// The indicator updates on every callback, even when the screen did not change.
			mIndicator.update();
			if (screen != from) {
				try {
					// scroll to view area
					VerticalScrollView sv = (VerticalScrollView) mFullStorysSwitcher.getChildAt(from);
					sv.scrollTo(0, 0);

					populateAdjacentView(screen);
				} catch (Exception ex) {
					Log.e("ViewSwitcher", "Unable to load adjacent pages", ex);
				}
			}
		}

		public void onPageCountChange(CustomViewFlipper paramViewSwitcher) {
			// Do nothing
		}

		public void onPageCountChange(ViewSwitcher switcher) {
			Log.d("ViewSwitcher", "number of screens: " + switcher.getPageCount());
			// Use the notifySetChanged to the pageIndicator count
			mIndicator.updatePageCount();
		}
	};

	/**
	 * Async Task for parsing the feeds from the designated URLs
	 */
	private class DownloadAndPopulateTask extends AsyncTask<String, Integer, ArrayList<RssItem>> {

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected ArrayList<RssItem> doInBackground(String... urls) {
			
			
			
			// get the cached messages
			ArrayList<RssItem> messages = PersistentCache.getCachedFeedMessages(mFeedUrl);

			// The cache is keyed by the exact URL, so a feed stored by an earlier screen under the
			// same URL is reused without fetching.
			if (messages == null) {
				for (final String url : urls) {
					try {

						RssPullParser rssFeed = new RssPullParser(url);
						messages = rssFeed.parse();
					} catch (final Exception e) {
						Log.e("StoryScreen", String.valueOf(e.getMessage()), e);
						// Display a toast saying that the feed failed to load
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Toasts need the UI thread; doInBackground does not run on it.
								Toast.makeText(StoryScreen.this, e.getMessage(), Toast.LENGTH_LONG).show();
							}
						});

					} // end try-catch block

					// After a failed parse, messages stays null and nothing is cached. Only
					// freshly fetched items get the category name; cached items keep theirs.
					if (messages != null) {
						// Attaching the category name to each item
						for (int i = 0; i < messages.size(); i++) {
							messages.get(i).setCategory(mCategoryName);
						}

						PersistentCache.cacheFeedMessages(url, messages);
					}
				}
			}

			// return the messages retrieved
			return messages;
		}

		@Override
		/**
		 * The fetched items are populated to the view
		 */
		protected void onPostExecute(ArrayList<RssItem> result) {
			// With a null or empty result, no pages are built and the loading icon stays.
			if (result != null && result.size() > 0)
				populateSwitcher(result);
		} // end onPostExecute
	}
}
