/*
 * Shows the news stories of one navigation category as a list split into named sections, each
 * loaded from its own RSS feed url. onActivityCreated builds the url list from the arguments,
 * DownloadAndPopulateTask then takes the sections from PersistentCache under the fragment title or
 * parses every feed, and populateFragment hands the result to CategoryStoryListAdapter.
 * Pull-to-refresh runs GetDataTask, which may drop that cache entry and start the same download
 * again. A tap on a story opens StoryLazyLoadingTemplateActivity with the stories of all sections
 * flattened into one list and the tapped story's index in it.
 */
package com.go.valdatix.news.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.go.valdatix.analytics.TrackingManager;
import com.go.valdatix.model.Analytics;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.news.NoNetworkActivity;
import com.go.valdatix.news.R;
import com.go.valdatix.news.StoryLazyLoadingTemplateActivity;
import com.go.valdatix.news.model.Configuration.NavigationItem;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.util.Log;
import com.go.valdatix.util.PersistentCache;
import com.go.valdatix.xml.RssPullParser;
import com.markupartist.android.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;
import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class CategoryItemListFragments extends SherlockListFragment {
	public static final String TAG = "CategoryItemListFragments";
	/**
	 * Set in onActivityCreated and used afterwards for resource lookups, display metrics, starting
	 * activities and sending the broadcast, so nothing that touches it may run before that
	 * callback.
	 */
	private Activity mActivity;
	private LayoutInflater mInflater;
	private CategoryStoryListAdapter mAdapter;
	private String mTitle;
	private Analytics mAnalytics;
	/**
	 * Drawable id of the placeholder image shown while a story image loads or when a story has
	 * none; 0 makes getItemView use R.drawable.stud instead.
	 */
	private int mStudResId;
	/**
	 * Holds the value returned by AppUtility.parseColor and is passed to setTextColor for
	 * secondary rows; 0 leaves the layout's own text colour.
	 */
	private int mColorResId;
    /**
     * Section names split from the navigation item's comma-separated sections; index i names the
     * feed at urls[i] and the adapter section with key i.
     */
    private String[] mSectionsHeader;
    private PullToRefreshListView mPullToRefreshList;
    private ViewGroup nPinnedListLayout;
    private ListView mPinnedList;
    private ViewGroup mLoadingIcon;
    /**
     * Only copied into the story activity's extras; false unless the navigation item or the saved
     * arguments say otherwise.
     */
    private boolean useWebViewForContent = false;

	/**
	 * Stores the navigation item both as a parcelable and as flat values, so onActivityCreated can
	 * rebuild the urls from the flat copies when reading the parcelable's resources throws.
	 */
	public static CategoryItemListFragments newNavigation(NavigationItem nav){
		CategoryItemListFragments f = new CategoryItemListFragments();
		Bundle args = new Bundle();
		args.putInt("index", nav.position);
		args.putString("title", nav.name);
		args.putParcelable("nav", nav);
		args.putString("feedURL", nav.feedURL);
		args.putString("colorResId", nav.colorResId);
		args.putString("studResId", nav.studResId);
		args.putString("sections", nav.sections);
		args.putBoolean("isWebView", nav.isWebView);
		args.putString("fragmentType", nav.fragmentType);

		f.setArguments(args);

		return f;
	}

	/**
	 * Writes into the caller's bundle itself rather than a copy: index 0 and the fragment type are
	 * defaults, overwritten from the "nav" parcelable when one is present.
	 */
	public static CategoryItemListFragments newInstance(Bundle state){
		CategoryItemListFragments f = new CategoryItemListFragments();
		state.putInt("index", 0);
		state.putString("fragmentType", "CategoryItemListFragments");

		NavigationItem nav= state.getParcelable("nav");
		if (nav != null){
			state.putInt("index", nav.position);
			state.putString("title", nav.name);
			state.putParcelable("nav", nav);
			state.putString("feedURL", nav.feedURL);
			state.putString("colorResId", nav.colorResId);
			state.putString("studResId", nav.studResId);
			state.putString("sections", nav.sections);
			state.putBoolean("isWebView", nav.isWebView);
			state.putString("fragmentType", nav.fragmentType);
		}

		f.setArguments(state);

		return f;
	}

	/**
	 * Sets no feedURL or nav, so onActivityCreated finds no url, logs an error and loads nothing.
	 */
	public static CategoryItemListFragments newInstance(int index){
		CategoryItemListFragments f = new CategoryItemListFragments();
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putString("title", "Title " + index);
		args.putString("fragmentType", "CategoryItemListFragments");

		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		if (container == null) {
			// With no container no layout is inflated, and nPinnedListLayout stays null for
			// onActivityCreated.
			return null;
		}
		mInflater = inflater;

		nPinnedListLayout = (ViewGroup) mInflater.inflate(R.layout.pinned_list_refreshed, container, false);

		return nPinnedListLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mActivity = getActivity();

		// Stays null unless some path finds a feed url; null or empty skips every view lookup and
		// download below.
		String[] urls = null;

		NavigationItem mNav = getArguments().getParcelable("nav");
		mTitle = getArguments().getString("title");

		if (mNav != null){
			Log.d(TAG, "Good, Nav is not null " + mNav);
			// The nav path is tried first; any exception while resolving its drawable, colour or
			// sections falls through to the flat argument copies written by the factory methods.
			try
			{
                useWebViewForContent = mNav.isWebView;
				mStudResId = AppUtility.getDrawableResourceByName(mActivity,mNav.studResId);
				mColorResId=  AppUtility.parseColor(mNav.colorResId);
				String url = mNav.feedURL;
				Log.d(TAG, "nav url: " + url);

				// Each section gets the feed url with the encoded section name appended, e.g. a
				// base url with sections "Top,Local News" gives base+"Top" and
				// base+"Local%20News"; with no sections the single url is used as is.
				if(!TextUtils.isEmpty(mNav.sections)){
					mSectionsHeader = mNav.sections.split(",");
					urls = new String[mSectionsHeader.length];
					int nUrls = urls.length;
					for (int i = 0; i < nUrls; i++){
						urls[i] = url + Uri.encode(mSectionsHeader[i]);
					}

				} else {
					urls = new String[] {url};
				}
			}
			catch (Exception e){
				Log.e(TAG, "Error loading nav resources");
				String url = getArguments().getString("feedURL");

				if (!TextUtils.isEmpty(url)){
					Log.d(TAG, "Using saved url: " + url);
					String sections =  getArguments().getString("sections");
					mStudResId = AppUtility.getDrawableResourceByName(mActivity,getArguments().getString("studResId"));
					mColorResId=  AppUtility.parseColor(getArguments().getString("colorResId"));
                    useWebViewForContent = getArguments().getBoolean("isWebView");
					if(!TextUtils.isEmpty(sections)){
						mSectionsHeader = sections.split(",");
						urls = new String[mSectionsHeader.length];
						int nUrls = urls.length;
						for (int i = 0; i < nUrls; i++){
							urls[i] = url + Uri.encode(mSectionsHeader[i]);
						}

					} else {
						urls = new String[] {url};
					}

				} else {
					Log.e(TAG, "Oops, no saved url", e);
					urls = null;
				}
			}
		} else {
			// Without a nav parcelable only a single feed is loaded: no sections are read, so
			// mSectionsHeader stays null and no headers are drawn, and useWebViewForContent keeps
			// its false default.
			if (getArguments().getString("feedURL") != null){
				mStudResId = AppUtility.getDrawableResourceByName(mActivity,getArguments().getString("studResId"));
				mColorResId=  AppUtility.parseColor(getArguments().getString("colorResId"));
				String url = getArguments().getString("feedURL");
				urls = new String[] {url};
			}
		}

		if (urls != null && urls.length > 0){
			// Copied into a local so the refresh listener below can capture it; each refresh
			// passes this same url array and nav item to GetDataTask.
			String[] finalString = urls;
			mLoadingIcon = (ViewGroup) nPinnedListLayout.findViewById(R.id.loading_icon);
			mLoadingIcon.setVisibility(View.VISIBLE);

			mPullToRefreshList = (PullToRefreshListView) nPinnedListLayout.findViewById(android.R.id.list);
			mPinnedList = getListView();

			mPullToRefreshList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					new GetDataTask(mNav, mTitle).execute(finalString);
				}
			});
			// With at most one url there is a single section, and the PinnedHeaderListView is told
			// to use its default list mode.
			if(finalString.length <= 1 && mPinnedList instanceof PinnedHeaderListView){
				((PinnedHeaderListView)mPinnedList).setUseDefaultListView(true);
			}
			// The loading icon stands in as the empty view, so it stays visible until the adapter
			// has rows, including when every download fails.
			mPinnedList.setEmptyView(mLoadingIcon);
			downloadFeed(mNav, finalString);
		} else {
			Log.e(TAG, "Error loading list fragment for title: " + mTitle + ", unknown url, bundle:" + getArguments() );
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);

		if (menuVisible) {
			Log.d(TAG,  "fragment menu now visible, analytics: " + mAnalytics);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser)
			Log.d(TAG, "fragment ui now visible, analytics: " + mAnalytics);
	}

	/**
	 * Null until populateFragment has read the analytics of the first story.
	 */
	public Analytics getCategoryAnalytics() {
		return mAnalytics;
	}

	private void downloadFeed(NavigationItem item, String[] url) {
		DownloadAndPopulateTask task = new DownloadAndPopulateTask(item);
		task.execute(url);
	}

	/**
	 * Loads the sections off the UI thread, reports through onProgressUpdate whether fresh or
	 * cached data was used, and hands a non-empty result to populateFragment.
	 */
	private class DownloadAndPopulateTask extends AsyncTask<String, Integer, SparseArray<ArrayList<IRssFeedItem>>> {

		private NavigationItem mNavItem;

		public DownloadAndPopulateTask(NavigationItem navItem) {
			super();
			mNavItem = navItem;
		}

		@Override
		protected SparseArray<ArrayList<IRssFeedItem>> doInBackground (String... urls) {

			String feedUrl = "";
			// The cache is keyed by the fragment title, so a cached entry is used without touching
			// the network until GetDataTask clears it.
			SparseArray<ArrayList<IRssFeedItem>> sectionDataFeeds = PersistentCache.getCachedSparseFeedContentItems(mTitle);

			if(sectionDataFeeds == null){
				sectionDataFeeds = new SparseArray<ArrayList<IRssFeedItem>>();

				// Keys are url indexes; a feed that throws is only logged and leaves a gap, e.g.
				// three urls with the second failing give keys {0, 2}.
				for (int i=0; i< urls.length; i++){
					try{
						feedUrl = urls[i];

						if (feedUrl != null){
							Log.i(TAG, "Parsing: " + feedUrl);
							ArrayList<IRssFeedItem> contentItems = new RssPullParser(feedUrl).parseContentItem("","abcn", -1);

							sectionDataFeeds.put(i, contentItems);
						}
					} catch (Exception e){
						Log.e(TAG, "Error loading feed:\n"+feedUrl,e);
					}
				}

				// Only a non-empty result is cached and reported as fresh with status 0, which
				// stamps the current time as the last update.
				if (sectionDataFeeds != null && sectionDataFeeds.size() > 0) {
					publishProgress(0);

					PersistentCache.cacheSparseFeedContentItems(mTitle, sectionDataFeeds);
					Log.d(TAG, "Using downloaded feeds for : " + mTitle);
				}
			} else {
				// Any negative status selects the cached branch in onProgressUpdate, which shows
				// the stored last-update time without changing it.
				publishProgress(-99);
				Log.d(TAG, "Using Cached feeds for: " + mTitle);
			}

			return sectionDataFeeds;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			int status = values[0];

			// Fresh data: record now on the nav item and show its formatted time; if that throws,
			// the time is formatted locally as hour and minute instead.
			if (status >= 0) {

				Date date = Calendar.getInstance().getTime();

				try {
					mNavItem.setLastUpdate(date);

					String dateString = mNavItem.getLastUpdateString();
					mPullToRefreshList.setLastUpdated("LAST UPDATED ON " + dateString);
				} catch (Exception e){
					SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
					String dateString = AppUtility.getTimeStamp(date, format, false);
					mPullToRefreshList.setLastUpdated("LAST UPDATED ON " + dateString);
				}
			} else {
                // For cached data the exception is ignored and the label keeps whatever it showed
                // before.
                try {
                    String dateString = mNavItem.getLastUpdateString();
                    mPullToRefreshList.setLastUpdated("LAST UPDATED ON " + dateString);
                } catch (Exception e){
                }
            }
		}

		@Override
		protected void onPostExecute(SparseArray<ArrayList<IRssFeedItem>> sectionDataFeeds) {

			// On an empty result nothing is populated, so the loading icon set as empty view
			// remains on screen.
			if( sectionDataFeeds != null && sectionDataFeeds.size() > 0 ){
				Log.d(TAG, "Number of sections: " + sectionDataFeeds.size());
				populateFragment(sectionDataFeeds);
			}
		}
	}


	/**
	 * Replaces the adapter on every load and registers a click listener that captures this
	 * sectionDataFeeds instance for building the flattened story list.
	 */
	public void populateFragment(SparseArray<ArrayList<IRssFeedItem>> sectionDataFeeds) {

		mAdapter = new CategoryStoryListAdapter(mActivity);
		mAdapter.setSectionedData(sectionDataFeeds);
		mPinnedList.setAdapter(mAdapter);

		mPinnedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {


				// Without a network connection a tap only opens NoNetworkActivity.
				if(!AppUtility.haveNetworkConnection(mActivity)){
					Intent contentUnavailabilityIntent = new Intent(mActivity,
							NoNetworkActivity.class);
					startActivity(contentUnavailabilityIntent);

				} else {
					Object obj = view.getTag();

					// Only story rows carry a ViewHolder tag; header rows carry a TextView or no
					// tag and are ignored here.
					if (obj instanceof ViewHolder){
						ViewHolder holder = (ViewHolder) obj;
						IRssFeedItem feed = holder.feed;

						Log.d(TAG,"Selected View Title: "+holder.textView.getText());
						Log.d(TAG, "Content id - "+	feed.getId());

						ArrayList<IRssFeedItem> fullList = new ArrayList<IRssFeedItem>();

						int globalPos = holder.position;
						// Counts sections up to the highest key, as getSectionCount does, so gaps
						// are included and read as empty lists below.
						int nSection = sectionDataFeeds.size() > 0 ? sectionDataFeeds.keyAt(sectionDataFeeds.size() - 1) + 1 : 0;
						int sizeCount = 0;

						// Sums the sizes of sections before the tapped one to get its index in
						// fullList, e.g. sizes 5, 3, 4 with a tap on section 2 position 1 give
						// 5+3+1 = 9; in section 0 the index stays holder.position.
						for (int i=0; i < nSection; i++){
							if (i != holder.section){
								sizeCount += sectionDataFeeds.get(i, new ArrayList<IRssFeedItem>()).size();
							} else if (i > 0 && i == holder.section){
								globalPos = sizeCount + holder.position;
							}

							fullList.addAll(sectionDataFeeds.get(i, new ArrayList<IRssFeedItem>()));
						}

						Bundle state = new Bundle();
						Intent i = new Intent();

						state.putString("title", mTitle);
						state.putString("contentId", feed.getId());
						state.putInt("index", globalPos);
                        state.putBoolean("isWebView",useWebViewForContent);
                        state.putParcelable("feed", feed);
						// Under the "sections" key goes the flattened list of all stories, not the
						// section names.
						state.putParcelableArrayList("sections", fullList);
						state.putInt("colorResId",mColorResId);
						state.putInt("studResId",mStudResId);
						i.setClass(mActivity, StoryLazyLoadingTemplateActivity.class);
						i.putExtras(state);
						startActivity(i);				
					}
				}
			}});

        try{
            // Analytics come from the first story of section 0; if that section is missing getItem
            // returns null and this block is skipped.
            if (mAdapter != null && mAdapter.getItem(0, 0) != null){
                mAnalytics = mAdapter.getItem(0, 0).getAnalytics();

                NavigationItem nav = getArguments().getParcelable("nav");
                // With a nav item the analytics are stored on it; without one the page view is
                // tracked here directly.
                if (nav != null){
                    nav.setAnalytics(mAnalytics);
                } else {
                    Log.d(TAG, "tracking analytics: " + mAnalytics);
                    TrackingManager tracker = TrackingManager.getInstance(mActivity.getApplication());
                    tracker.trackPageView(mActivity, mAnalytics);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error saving fragment state for :" + mTitle, e);
        }

		Log.d(TAG, "Broadcast fragment list loaded notification for analytics: " + mAnalytics);
		// Sent after every populate, even when mAnalytics is still null.
		Intent broadcastIntent = new Intent();
		Bundle extras = new Bundle();
		extras.putParcelable("analytics", mAnalytics);

		broadcastIntent.putExtras(extras);

		broadcastIntent.setAction("com.go.valdatix.news.services.FragmentLoaded");
		mActivity.sendBroadcast(broadcastIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume for title: " + mTitle + ", analytics: " + mAnalytics);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	/**
	 * Runs on pull-to-refresh: waits in the background and, when the feed has expired or anything
	 * throws, reloads through onProgressUpdate; onPostExecute always ends the refresh animation.
	 */
	private class GetDataTask extends AsyncTask<String, String, Boolean> {
		private NavigationItem mItem;
		private String mName;

		public GetDataTask(NavigationItem item, String name){
			mItem = item;
			mName = name;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false when the feed is not expired; the list then keeps its data and only the
			// refresh indicator is closed.
			boolean wasRefresh = false;
			try {
				// Simulates a background job.
				if (mItem.isFeedExpired()) {
					Thread.sleep(2000);
					wasRefresh = true;
					publishProgress(params);
				} else {
					Thread.sleep(4000);
				}
			} catch (Exception e) {
				publishProgress(params);
				wasRefresh = true;
				Log.e(TAG, "Error refreshing list", e);
			}

			return wasRefresh;
		}

		/**
		 * Runs on the UI thread: drops the cache entry under the fragment title so the next
		 * DownloadAndPopulateTask misses it and parses the feeds again.
		 */
		@Override
		protected void onProgressUpdate(String... params) {
			//Force re-download of feed
			PersistentCache.clearSparseFeed(mName);

			//clear adapter
			if (mAdapter != null) {
				// A null argument clears the adapter's current array in place, so the same
				// SparseArray captured by the click listener is emptied as well.
				mAdapter.setSectionedData(null);
				mAdapter.notifyDataSetChanged();
			} else {
				mPinnedList.setAdapter(null);
			}

			// Shows the loading icon again until the new download repopulates the list.
			mPinnedList.setEmptyView(mLoadingIcon);
			downloadFeed(mItem, params);
		}

		@Override
		protected void onPostExecute(Boolean wasRefresh) {
			// Call onRefreshComplete when the list has been refreshed.
			mPullToRefreshList.onRefreshComplete();
		}
	}


	/**
	 * Presents the SparseArray as sections for the pinned-header list; only the very first story
	 * gets the large primary layout.
	 */
	public class CategoryStoryListAdapter extends SectionedBaseAdapter
	{
		private SparseArray<ArrayList<IRssFeedItem>> mSectionData;
		private final static int TYPE_PRIMARY_ITEM = 0;
		private final static int TYPE_SECONDARY_ITEM = 1;
		private final static int TYPE_MAX_COUNT = 2;

		public CategoryStoryListAdapter(Context context) {
			super();

			mSectionData = new SparseArray<ArrayList<IRssFeedItem>>();
		}

		/**
		 * Null does not replace the array but empties it, so the adapter never holds null.
		 */
		public void setSectionedData(SparseArray<ArrayList<IRssFeedItem>> sectionData){
			if (sectionData != null){
				mSectionData = sectionData;
			} else {
				if (mSectionData != null){
					mSectionData.clear();
				}
			}
		}

		@Override
		public int getItemViewType(int section, int position) {
			// Only section 0 position 0 is primary; every other row, including the first of later
			// sections, is secondary.
			return  (section == 0 && position == 0) ? TYPE_PRIMARY_ITEM : TYPE_SECONDARY_ITEM;
		}

		@Override
		public int getItemViewTypeCount() {
			return TYPE_MAX_COUNT;
		}

		@Override
		public IRssFeedItem getItem(int section, int position) {
			IRssFeedItem feedItem = null;
			ArrayList<IRssFeedItem> sectionData = mSectionData.get(section);

			// A missing or empty section yields null; the position is not range-checked.
			if (sectionData != null && sectionData.size() > 0) {
				feedItem = (IRssFeedItem) sectionData.get(position);
			}
			return feedItem;
		}

		@Override
		public long getItemId(int section, int position) {
			return 0;
		}

		@Override
		public int getSectionCount() {
			// The count is the highest key plus one, so keys {0, 2} give 3 sections and section 1
			// reports 0 rows.
			int nSection = mSectionData.size() > 0 ? mSectionData.keyAt(mSectionData.size() - 1) + 1 : 0;
			return nSection;
		}

		@Override
		public int getCountForSection(int section) {
			ArrayList<IRssFeedItem> sectionData = mSectionData.get(section);
			return (sectionData != null) ? sectionData.size() : 0;
		}

		@Override
		public View getItemView(int section, int position, View convertView, ViewGroup parent) {

			IRssFeedItem feed = getItem(section, position);
			int type = getItemViewType(section, position);

			ViewHolder holder;
			// The list recycles views per view type, so a reused view's holder matches the type
			// computed above.
			if (convertView == null){
				holder = new ViewHolder();

				switch (type) {
				case TYPE_PRIMARY_ITEM:
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news_headline_primary, null);

					holder.textView = (TextView)convertView.findViewById(R.id.top_story_title);
					holder.imageView = (ImageView)convertView.findViewById(R.id.primary_poster_image);
					holder.preview = (ImageView)convertView.findViewById(R.id.primary_preview_button);
					holder.dateStamp = (TextView)convertView.findViewById(R.id.top_story_minute_ago);
					holder.source = (TextView)convertView.findViewById(R.id.top_story_source);

					holder.viewType=TYPE_PRIMARY_ITEM;

					break;

				case TYPE_SECONDARY_ITEM:
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news_headline_secondary, null);

					holder.textView = (TextView)convertView.findViewById(R.id.list_item_headline_title);
					holder.imageView = (ImageView)convertView.findViewById(R.id.list_item_headline_thumb);
					holder.preview = (ImageView)convertView.findViewById(R.id.list_item_image_preview_button);
					holder.dateStamp = (TextView)convertView.findViewById(R.id.list_item_headline_minute_ago);

					holder.viewType=TYPE_SECONDARY_ITEM;

					break;
				}

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (holder != null){
				int	imageResId;
				holder.feed = feed;
				// Position and section are within-section values; the click listener turns them
				// into an index across all sections.
				holder.position = position;
				holder.section = section;

				if (holder.viewType == TYPE_PRIMARY_ITEM){
					if (holder.source != null){
						holder.source.setText(feed.getImages().getCredit());
					}

					if (holder.imageView != null){
						//Adjust image size based on display width
						DisplayMetrics displaymetrics = new DisplayMetrics();
						mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

						int displayW, displayH;
						displayW = displaymetrics.widthPixels;

						// Width is capped at 800 px and height is width / 1.7, e.g. 1080 px gives
						// 800 by 470, 480 px gives 480 by 282.
						displayW = (displayW <= 800) ? displayW : 800;  //don't make images too large for tablet
						displayH = ((int) (displayW/1.7));

						RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams)holder.imageView.getLayoutParams();
						params.width = displayW;
						params.height = displayH;
						holder.imageView.setLayoutParams(params);
					}
				} else if (holder.viewType == TYPE_SECONDARY_ITEM) {

				}
				
				//Get resources
				if(mStudResId==0)
					imageResId=R.drawable.stud;
				else imageResId=mStudResId;


				// Stories with an image download it into the row with the placeholder; others show
				// the placeholder alone.
				if(feed.getImage()!=null && !feed.getImage().equals("")){
					int width, height;
					String imageUrl = feed.getImage();

					// Slideshows and the primary row use the retina image when its url is
					// non-empty and request 335 by 188; other rows request 311 by 175.
					if(feed.getContentType().equalsIgnoreCase("slideshow") || type == TYPE_PRIMARY_ITEM) {
						// Prefer the retina image when one is available
						String url = feed.getImages().getRetina();

						if (!TextUtils.isEmpty(url)){
							imageUrl = url;
						}

						width = 335;
						height = 188;
					} else {
						width = 311;
						height = 175;
					}

					AppUtility.downloadImage(mActivity, imageUrl, holder.imageView, width, height, imageResId);

				}else{
					holder.imageView.setImageResource(imageResId);
				}

				String title = feed.getTitle();
				if (title != null){
					title = title.trim();
				}

				holder.textView.setText(title);

				// Only secondary rows get the category colour; the primary title keeps its layout
				// colour.
				if (holder.viewType == TYPE_SECONDARY_ITEM && mColorResId != 0){
					holder.textView.setTextColor(mColorResId);
				}

				// Video takes precedence over slideshow; primary rows get the 2x icon, and stories
				// of neither type hide the preview icon.
				if(feed.getContentType().equalsIgnoreCase("video") || feed.getVideo() != null){
					int iconRes = R.drawable.btn_play_2x;
					if (holder.viewType == TYPE_SECONDARY_ITEM){
						iconRes  = R.drawable.btn_play;
					}
					holder.preview.setImageResource(iconRes);
					holder.preview.setVisibility(View.VISIBLE);
				}else{
					if(feed.getContentType().equalsIgnoreCase("slideshow")) {
						int iconRes = R.drawable.btn_slideshow_2x;
						if (holder.viewType == TYPE_SECONDARY_ITEM){
							iconRes  = R.drawable.btn_slideshow;
						}
						holder.preview.setImageResource(iconRes);
						holder.preview.setVisibility(View.VISIBLE);
					} else {

						holder.preview.setVisibility(View.GONE);
					}
				}

				String dateString = AppUtility.getTimeStamp(feed.getTime(), null, true);
				holder.dateStamp.setText(dateString);
			}
			
			// Gives the row view the story's within-section position as its id.
			convertView.setId(position);
			return convertView;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			TextView headerView;
			
            // A header is drawn only for sections that have a name; otherwise an empty View is
            // returned or the recycled one is kept.
            if(mSectionsHeader != null && mSectionsHeader.length > section){
				if(convertView==null)
				{
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_section_header, null);
					headerView = (TextView) convertView.findViewById(R.id.channel_section_header_text);
					convertView.setTag(headerView);
					convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
					// Consumes every touch so taps on a header never reach the list's item click
					// handling.
					convertView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {							
							return true;
						}
					});
				} else if(convertView.getTag() instanceof TextView) {
					headerView=(TextView) convertView.getTag();
				} else{
					// A recycled view without a TextView tag is returned unchanged, with no title
					// set.
					headerView=null;
				}

				if(headerView != null){
					String title = mSectionsHeader[section];

					if (!TextUtils.isEmpty(title)){
						// Header titles are upper-cased with the English locale, independent of
						// the device locale.
						headerView.setText(title.toUpperCase(Locale.ENGLISH));
					}
				}
			} else if (convertView == null) {
				 convertView = new View(mActivity);
            }
			
			return convertView;
		}
	}

	/**
	 * Holds a row's child views together with the story and its section and position, attached as
	 * the row tag so recycled rows and item clicks can reach them.
	 */
	public static class ViewHolder {
		public TextView dateStamp;
		public TextView textView;
		public TextView source;
		public ImageView imageView;
		public ImageView preview;
		public IRssFeedItem feed;
		public int position;
		public int section;
		/**
		 * Holds TYPE_PRIMARY_ITEM or TYPE_SECONDARY_ITEM; only primary rows have a source view, so
		 * source stays null for secondary rows.
		 */
		public int viewType;  //primary or secondary
	}
}
