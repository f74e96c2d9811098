/*
 * Shows a swipeable pager of full news stories, one page per item of a feed list passed in the
 * launching intent, starting at a chosen index. The activity reads its extras into static fields,
 * and the nested static fragment classes read and write those same fields: the pager fragment
 * builds one story fragment per list item. Each story fragment downloads, parses and caches its
 * article content on a background task. Page changes update the active item, the share intent,
 * view tracking and the sponsored ad. onCreate must run before the fragments are built, because it
 * fills the shared list and context.
 */
package com.go.valdatix.news;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.model.IStoryItem;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.news.ad.AdFactory;
import com.go.valdatix.news.analytics.TrackingManager;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.service.PersistentService;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.news.views.FullStorySlidesView;
import com.go.valdatix.news.views.NewsStoryView;
import com.go.valdatix.util.Log;
import com.go.valdatix.util.PersistentCache;
import com.go.valdatix.views.VerticalScrollView;
import com.go.valdatix.xml.RssPullParser;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//StoryPagerFragments --> StoryViewFragments
public class StoryLazyLoadingTemplateActivity extends SherlockFragmentActivity   {
	public static final String TAG = "StoryLazyLoadingTemplateActivity";

	/**
	 * Item of the page now shown; onPageSelected replaces it on each swipe, and the share intent
	 * and article tracking read it.
	 */
	private static IRssFeedItem mParentActiveItem;
	/**
	 * Set only in onCreateOptionsMenu, so it stays null until the menu exists;
	 * resetShareProviderIntent checks for that.
	 */
	private static ShareActionProvider mShareActionProvider;
	private static String mTitle, mSectionValue;
	/**
	 * Feed list backing the pager; the adapter's count and items and onPageSelected all index into
	 * it.
	 */
	private static ArrayList<IRssFeedItem> mParentFeedList;
	/**
	 * Pager position of the active story, first from the "index" extra and later from
	 * onPageSelected or saved state.
	 */
	private static int mActiveIndex;
	/**
	 * Shared with the static nested fragments and tasks for resources, inflation and tracking
	 * calls.
	 */
	private static Activity mContext;
	/**
	 * Read by the adapter and by getStoryView; each StoryViewFragments.onCreate overwrites it from
	 * its own arguments.
	 */
	private static boolean mIsWebView;
	/**
	 * Parsed content keyed by feed id, filled by DownloadAndPopulateTask and read on page change
	 * so a swipe to an already loaded page can be tracked without downloading again.
	 */
	private static Map<String, IRssFeedItem> mFullStoryContentItem;

	/**
	 * Ad container refreshed on each resume and on each page change.
	 */
	private static ViewGroup mSponsoredAd;

	/**
	 * Branding resource ids from the intent, copied into every story view's arguments by
	 * getStoryView.
	 */
	private static int mColorResId;
	private static int mStudResId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_story_template);

		mContext = this;
		ActionBar actionBar = getSupportActionBar();
		AppUtility.setActionBarBg(mContext, actionBar);
		// The "title" extra below replaces this default, so the default stays only while the
		// extras are being read.
		mTitle = getString(R.string.activity_story_title);

		//get all of the arguments

		Bundle b = getIntent().getExtras();
		mParentActiveItem = b.getParcelable("feed");
		mActiveIndex = b.getInt("index");
		mIsWebView = b.getBoolean("isWebView");
		mTitle = b.getString("title");
		mParentFeedList = b.getParcelableArrayList("sections");
		// Fixed section name sent with each ad request.
		mSectionValue = "Story";
		
		// A new map on each onCreate, so content cached by an earlier instance is not reused.
		mFullStoryContentItem = new HashMap<String, IRssFeedItem>();

		// Restore from previous state
		if(savedInstanceState != null){
			// A saved index takes precedence over the "index" extra.
			mActiveIndex = savedInstanceState.getInt("currentIndex");
		}
		mStudResId = b.getInt("studResId");
		mColorResId = b.getInt("colorResId");
		mSponsoredAd = (ViewGroup)findViewById(R.id.news_headline_story_page_sponsored);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.story_page_action_menu, menu);

		// Locate MenuItem with ShareActionProvider
		MenuItem actionItem = menu.findItem(R.id.menu_item_share_action_provider_action_bar);
		// The provider comes from the menu item, so share setup can only happen once the menu is
		// inflated.
		mShareActionProvider = (ShareActionProvider) actionItem.getActionProvider();
		mShareActionProvider.setShareHistoryFileName("share_history.xml");
		// The listener is added before the first share intent is set.
		addShareSelectedListener();
		resetShareProviderIntent();

		// Show the current weather in the action bar; tapping it opens the weather page
		try {
			// Any failure in building the weather widget falls into the empty catch below, and the
			// menu is still shown without it.
			LinearLayout customWeather = (LinearLayout) menu.findItem(R.id.menu_item_weather).getActionView();
			View customWeatherView = getLayoutInflater().inflate(R.layout.header_branding_weather, null);
			
			// Conditions are read once when the menu is built; the click handler passes that same
			// snapshot to the weather page.
			final WeatherInfo currentInfo =PersistentService.getInstance(getApplication()).getPreferredCurrentConditions();
			
			AppUtility.setHeaderWeather(mContext, customWeatherView, currentInfo);
			customWeather.addView(customWeatherView);

			customWeather.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
	    			Intent intent = new Intent();
	    			bundle.putParcelable("currentInfo", currentInfo);
	    			intent.setClass(mContext, WeatherLandingActivity.class);
	    			intent.putExtras(bundle);
	    			StoryLazyLoadingTemplateActivity.this.startActivity(intent);
				}
			});

		} catch (Exception e) { /** Ignore **/ }

		// These calls sit after the try block, so the title and up arrow are set even when the
		// weather widget fails.
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(mTitle);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		return true;
	}

	/**
	 * Replaces the story container with a new pager fragment built from the active item and index
	 * at the moment of the call.
	 */
	private void populateView(){

		FragmentManager fragmentManager = getSupportFragmentManager();			
		int index = mActiveIndex;
		IRssFeedItem content = mParentActiveItem;

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment currentFragment = StoryPagerFragments.newInstance(content, index);
		// replace drops any pager fragment already there, so repeated calls leave a single pager.
		transaction.replace(R.id.full_story_template_fragment, currentFragment, "StoryPagerFragments");
		transaction.commit();
		
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
		// Start Analytic Tracking
		TrackingManager.getInstance(getApplication()).trackStartActivity(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
		TrackingManager.getInstance(getApplication()).trackStopActivity(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		// Stop Analytic Tracking
		TrackingManager.getInstance(getApplication()).trackPauseActivity(this);
	}

	@Override
	public void onResumeFragments() {
		super.onResumeFragments();
		Log.d(TAG, "onResumeFragments");
		// Runs on every resume, so each return to this screen rebuilds the pager at the current
		// mActiveIndex.
		populateView();
		
		Log.d(TAG, "Requesting a new sponsored Ad");
		
		try{
			Configuration configurationService = Configuration.getInstance(mContext.getApplication());
		    Configuration.Ads ads = configurationService.getAds();
		    
			// Errors from the configuration or the ad request are swallowed, so resume tracking
			// below still runs.
			AdFactory.getInstance(getApplication()).updateDisplayAd(this, mSponsoredAd, true, true, mSectionValue, ads);
		} catch (Exception inner){ /** Ignore **/ }

		// Start Analytic Tracking
		TrackingManager.getInstance(getApplication()).trackResumeActivity(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// Releases drawables under the template's root view so the destroyed views do not hold on
		// to them.
		AppUtility.unbindDrawablesOnDestroy(this, R.id.full_story_template);
	}

	/**
	 * Static so the page listener inside a nested static class can call it; it does nothing before
	 * the menu has created the provider.
	 */
	private static void resetShareProviderIntent() {
		if (mShareActionProvider != null) {
			mShareActionProvider.setShareIntent(createShareIntent());
		}
	}

	private void addShareSelectedListener() {
		// Track each share target the user selects

		if (mShareActionProvider != null ) {
			ShareActionProvider.OnShareTargetSelectedListener listener = new ShareActionProvider.OnShareTargetSelectedListener() {
				@Override
				public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
					// Track SHARE event
					TrackingManager.getInstance(getApplication()).trackEvent(mContext, "shareStory");

					// Returns false, so the listener only records the event and does not claim to
					// have handled the launch.
					return false;
				}
			};

			mShareActionProvider.setOnShareTargetSelectedListener(listener);
		}

	}

	/**
	 * Falls back to the app's generic title, download link and description when no item is active;
	 * otherwise it shares the item's title and link with no description. Needs mContext, which
	 * onCreate sets.
	 */
	private static Intent createShareIntent() {

		final Resources res = mContext.getResources();
		String shareTitle = res.getString(R.string.share_title);
		String shareLink = res.getString(R.string.share_download_link);
		String shareDescription = res.getString(R.string.share_description);

		if (mParentActiveItem != null) {
			shareTitle = mParentActiveItem.getTitle();
			shareLink = mParentActiveItem.getLink().toString();
			shareDescription = null;
		}

		Intent shareIntent = AppUtility.shareText(mContext, shareTitle, shareLink, shareDescription, false);

		return shareIntent;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up finishes this activity and returns to whatever started it, rather than starting a
			// new parent.
			this.finish(); 
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * The Story View fragment class. Used to set the layout for each article shown
	 * in the story pager, loading the full article content when needed.
	 * 
	 */
	public static class StoryViewFragments extends SherlockFragment{
		/**
		 * Set in onCreateView and used by populateFragment; it stays null when no view was built.
		 */
		private IStoryItem mStoryView;

		/** Factory for creating StoryViewFragments fragments
		 * 
		 * @param item the feed item shown by the fragment
		 * @param isWebView whether the story is shown in a WebView
		 */
		public static StoryViewFragments newContentItem(IRssFeedItem item, Boolean isWebView){
			StoryViewFragments f = new StoryViewFragments(); 
			Bundle args = new Bundle();
			args.putString("title", item.getTitle());
			args.putBoolean("isWebView", isWebView);
			args.putParcelable("item", item);
			args.putString("fragmentType", "StoryViewFragments");
			f.setArguments(args);
			return f;
		}

		/**
		 * Called when the fragment is first created. Note that a layout is not
		 * set here, but done for later in onCreateView
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle args = getArguments();
			// Writes the activity-wide static flag, so the last page created decides the value
			// that getStoryView reads.
			mIsWebView = args.getBoolean("isWebView", false);
		}

		/**
		 * Called to create the story view for this page. Returns null when there
		 * is no container to attach to.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			// With no container there is nothing to attach to, so no view is built and null is
			// returned.
			boolean reInflateView = (container == null);
			View view = null;
			
			if (!reInflateView) {

				Bundle b = getArguments();
				
				IRssFeedItem item = b.getParcelable("item");
				
				if (item != null){
					// Build the story view
					mStoryView = getStoryView(inflater, container, item, b);
					view = mStoryView.getLayout();
					view.setFocusable(true);
					// The page view is tagged with the item id.
					view.setTag(item.getId());
				}else{
					// An item missing from the arguments gets an empty scrolling view instead of a
					// story layout.
					VerticalScrollView v = new VerticalScrollView(mContext);
					view = v;
				}
			}

			return view;

		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Runs after onCreateView, so mStoryView is already set when a download finishes and
			// populates it.
			Bundle b = getArguments();
			IRssFeedItem item = b.getParcelable("item");
			String datalink = item.getDatalink();
			String id = item.getId();
			
			// For Photo Galleries (SlideShow) use the Photo Gallery link instead of Datalink
			if (item.getContentType().equalsIgnoreCase("SlideShow")) {
				// Slideshows are fetched from the gallery link, so a slideshow with an empty
				// gallery link takes the branch with no download.
				datalink = item.getPhotoGalleryLink();
			}

			// A non-empty link starts a background download; otherwise the item itself is shown at
			// once.
			if (!TextUtils.isEmpty(datalink)) {
				String[] url = {datalink};
				downloadFeed(item, url);
			} else {
				downloadFeed(item);
			}
		}

		/**
		 * Adds the branding ids and this page's own link to the fragment's argument bundle, then
		 * builds the story view from that bundle.
		 */
		private IStoryItem getStoryView(LayoutInflater inflater,
				ViewGroup container, IRssFeedItem feed, Bundle b) {

			IStoryItem storyView = null;

			if (storyView == null){

				// Pass the resId used for branding
				if (b != null) {
					b.putInt("colorResId", mColorResId);
				}
				b.putInt("studResId", mStudResId);

				// The story link comes from this page's own feed item.
				b.putString("storyLink", feed.getLink().toString());

				// The view type returned here decides how much content is parsed later; slideshow
				// views ask for every item.
				storyView = NewsStoryView.newInstance(mContext, inflater, container, feed, b);
				storyView.useWebView(mIsWebView);
			} 

			return storyView;
		}

		private void downloadFeed(IRssFeedItem item, String[] url){
			// Download and parse the full content in the background, then populate the view
			DownloadAndPopulateTask task = new DownloadAndPopulateTask(item);
			// The single link is passed as the task's only url argument and read as urls[0].
			task.execute(url);
			}

		
		private void downloadFeed(IRssFeedItem item){
			// No content link: populate the view with the item itself
			DownloadAndPopulateTask task = new DownloadAndPopulateTask(item);
			ArrayList<IRssFeedItem> fullContentFeed = new ArrayList<IRssFeedItem>();
			fullContentFeed.add(item);
			// Runs synchronously on the calling thread with a one-item list, so it goes through
			// the same populate and tracking path as downloaded content.
			task.populateFragment(fullContentFeed);
			}

		/**
		 * Takes the content url, returns the parsed content items, and keeps the page's feed item
		 * so results can be keyed and tracked against it.
		 */
		private class DownloadAndPopulateTask extends AsyncTask<String, Integer, ArrayList<IRssFeedItem>> {
			private IRssFeedItem mLoadedFeedStud;
			
			public DownloadAndPopulateTask(IRssFeedItem item){
				mLoadedFeedStud = item;
			}
			
			@Override
			protected ArrayList<IRssFeedItem> doInBackground(String... urls) {
				int count = 1;
				String feedUrl = urls[0];
				// The cache is checked first; only a cache miss reaches the network parser.
				ArrayList<IRssFeedItem> fullContentFeed = PersistentCache.getCachedFeedContentItems(feedUrl);
				if (fullContentFeed == null) {
					try {			
						Log.d(TAG, "Parsing: " + feedUrl);
						RssPullParser parseIt = new RssPullParser(feedUrl);
						count = 1; 
						// Slide shows parse all items
						if (mStoryView instanceof FullStorySlidesView) {
							count = -1;
						}
						// count 1 parses a single content item, and -1 is used for slideshows.
						fullContentFeed = parseIt.parseContentItem("", "abcn", count);

						// Only a successful parse is cached; an exception skips this line and the
						// task returns null.
						PersistentCache.cacheFeedContentItems(feedUrl, fullContentFeed);
					}catch (Exception e){
						Log.e(TAG, "Error Parsing Feed: " + feedUrl, e);
					}
				}else{
					Log.d(TAG, "Using Cache: " + feedUrl);
				}
				
				return fullContentFeed;
			}
			
			@Override
			 protected void onPostExecute(final ArrayList<IRssFeedItem> fullContentFeed) {
				// A null or empty result does nothing, so the page keeps whatever view it already
				// had.
				if (fullContentFeed != null && fullContentFeed.size() >0){
					Log.d(TAG, "Number of content items: " + fullContentFeed.size());
					if(mFullStoryContentItem != null){
						IRssFeedItem item = fullContentFeed.get(0);

						String id = item.getId();
						// For slideshows the id of the parent feed must match the id of the parent (feed) item. 
						// Otherwise, select the content id 
						if (mLoadedFeedStud.getContentType().equalsIgnoreCase("SlideShow")) {
							// For a slideshow the key is the feed item's id, which matches the
							// lookup in onPageSelected; other content is keyed by its own id,
							// which is found there only when it equals the feed item's id.
							id = mLoadedFeedStud.getId();
						}

						mFullStoryContentItem.put(id, item);
					}

					populateFragment(fullContentFeed);
				}

			}
			
			/**
			 * Called after the feed has been downloaded and parsed. Used to set the
			 * parsed news items on the view.
			 * 
			 * @param fullContentFeed the list of parsed feed items 
			 */
			private void populateFragment(ArrayList<IRssFeedItem> fullContentFeed) {

				// Nothing is loaded when onCreateView built no story view.
				if (mStoryView != null){
					if (fullContentFeed != null && fullContentFeed.size() > 0) {
					
						mStoryView.loadView(fullContentFeed);
						Log.d(TAG, "Active id: " + mParentActiveItem.getAnalytics() + ",\nContent Id: " + mLoadedFeedStud.getAnalytics());
						
						// Neighbouring pages load in the background too, so only the page whose
						// item is the active one records a view here; other pages are tracked
						// later from mFullStoryContentItem when they are swiped to.
						if( mParentActiveItem.getId().equalsIgnoreCase(mLoadedFeedStud.getId())) {
							TrackingManager.getInstance(mContext.getApplication()).trackViewArticle(mContext, fullContentFeed.get(0));
						}
					} else{
						mStoryView.loadView();
						
						TrackingManager.getInstance(mContext.getApplication()).trackViewArticle(mContext, mParentActiveItem);
					}
					
				}
			}

		}

		/**
		 * Define the interaction between this fragment and its activity
		 *
		 */ 
		public interface OnHeadlineSelectedListener {
			/**
			 * Sets the news story url 
			 */
			public void getStoryUrl();
		}

	}

	/**
	 * Holds the ViewPager and its indicator; it builds one StoryViewFragments per feed list entry
	 * and reacts to page changes.
	 */
	public static class StoryPagerFragments extends SherlockFragment{
		public static final String TAG = "StoryPagerFragments";
		private UnderlinePageIndicator mIndicator;
		private ViewPager mViewPager;
		private StoryPagerFragmentAdapter mStoryAdapter;
		private Activity mActivity;
		private ViewPager.OnPageChangeListener mPageChangeListener;

		/**
		 * The position is stored in the arguments, but the pager's start page comes from the
		 * shared mActiveIndex.
		 */
		public static StoryPagerFragments newInstance(IRssFeedItem feed, int position) {
			StoryPagerFragments f = new StoryPagerFragments();
			Bundle args = new Bundle();
			args.putString("name", feed.getTitle());
			args.putInt("index", position);
			args.putString("fragmentType", "StoryPagerFragments");   	
			args.putParcelable("item", feed);

			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = null; 
			if(container != null){
				// Inflated without a parent, so the container only decides whether a view is made
				// at all.
				view = inflater.inflate(R.layout.full_story_pager, null);
			}
			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// The child manager ties the page fragments to this fragment's lifecycle, not the
			// activity's.
			FragmentManager fragmentManager = getChildFragmentManager();

			// Restore from previous state
			mActivity = getActivity();
			if(savedInstanceState != null){
				// Restores the position written by onSaveInstanceState below into the shared
				// index.
				mActiveIndex = savedInstanceState.getInt("currentIndex");
			}   	


			// Page fragments are managed by this fragment's child fragment manager, and each page
			// gets its arguments from newContentItem.
			mStoryAdapter = new StoryPagerFragmentAdapter(fragmentManager, getArguments());

			/*setup the adapter and the pager indicator (pager widget)*/
			mViewPager =  (ViewPager) mActivity.findViewById(R.id.news_headlines_story_viewpager);
			mIndicator = (UnderlinePageIndicator) mActivity.findViewById(R.id.news_headlines_view_indicator);

			// The background step is empty; onPostExecute runs the adapter setup later on the main
			// thread, after this callback has returned.
			new setAdapterTask().execute();		

		}  

		@Override
		public void onSaveInstanceState(Bundle currentState) {
			// Saves the page shown so onActivityCreated can restore it after the fragment is
			// recreated.
			currentState.putInt("currentIndex", mViewPager.getCurrentItem());
		}


		private class setAdapterTask extends AsyncTask<Void, Void, Void> {
			@Override
			protected Void doInBackground(Void... params) {

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				int limit = 1;

				try{
					// An exception while setting the adapter is swallowed, and the setup below
					// still runs.
					mViewPager.setAdapter(mStoryAdapter);
				}catch (Exception e){

				}

				// A limit of 1 keeps one page on each side alive, so at most three story fragments
				// exist and two of them may load content before they are viewed.
				mViewPager.setOffscreenPageLimit(limit);
				//bind the pager indicator to the view pager
				mIndicator.setViewPager(mViewPager);

				// Opens at the shared index, for example 3 when the list was opened on its fourth
				// item.
				mIndicator.setCurrentItem(mActiveIndex);
				mIndicator.setFades(false);

				mPageChangeListener = new ViewPager.OnPageChangeListener() {
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {

					}

					public void onPageSelected(int position) {
						Log.d(TAG, "position: " + position);

						// Swiping to position 2 makes mParentFeedList.get(2) active, so the next
						// share uses that item's title and link.
						mParentActiveItem = (IRssFeedItem) mParentFeedList.get(position);
						mActiveIndex = position;
						resetShareProviderIntent();

						if (mFullStoryContentItem != null ){
							// A page whose content was already loaded and cached in the map
							// records an article view here; otherwise the view is recorded when
							// its download completes.
							IRssFeedItem item1 = (IRssFeedItem) mFullStoryContentItem.get(mParentActiveItem.getId());

							if (item1 != null)
							TrackingManager.getInstance(mContext.getApplication()).trackViewArticle(mContext, item1);
						
						}
	
						Log.d(TAG, "Requesting a new sponsored Ad");
						Configuration configurationService = Configuration.getInstance(mContext.getApplication());
					    Configuration.Ads ads = configurationService.getAds();
					    
						// The ad refresh uses different flags from the one made in
						// onResumeFragments.
						AdFactory.getInstance(mActivity.getApplication()).updateDisplayAd(mActivity, mSponsoredAd, false, false, mSectionValue, ads);

					}

					public void onPageScrollStateChanged(int state) {

					}
				};

				// The indicator registers itself on the pager in setViewPager and forwards page
				// events, so the listener is given to the indicator rather than to the pager.
				mIndicator.setOnPageChangeListener(mPageChangeListener);
			}
		}

		// We use a FragmentStatePagerAdapter as it destroys non-visible items. 
		private static class StoryPagerFragmentAdapter extends FragmentStatePagerAdapter{
			private Bundle mBundle;

			public StoryPagerFragmentAdapter(FragmentManager fm, Bundle bundle) {
				super(fm);
				mBundle = bundle;
			}

			@Override
			public Fragment getItem(int index) {
				// Pages are built from the shared static list, so the list and count follow
				// changes to mParentFeedList.
				IRssFeedItem item = mParentFeedList.get(index);
				Fragment currentFragment = StoryViewFragments.newContentItem(item, mIsWebView);
				return currentFragment;
			}

			@Override
			public int getCount() {
				int count = mParentFeedList.size();
				return count;
			}
		}	

	}


}
