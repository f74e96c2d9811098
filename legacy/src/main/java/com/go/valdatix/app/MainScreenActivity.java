/*
 * Builds a five-page home screen in a ViewFlipper from the extras of the launching Intent:
 * parcelled RSS items, weather info and feed settings. Each navigation radio button carries its
 * page view as its tag. One shared checked-change listener reads that tag to pick the flipper
 * child, choose the slide direction and load the page. The news page is filled on a worker thread
 * that posts each row back through runOnUiThread. Photo and video pages are filled by an
 * AsyncTask, from PersistentCache or the network, each time their button is checked. Tapping a row
 * opens a category, gallery, video or story screen with the item passed as extras.
 */
package com.go.valdatix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.go.valdatix.common.GenericOptionMenuActivity;
import com.go.valdatix.model.RssItem;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.util.AnimationHelper;
import com.go.valdatix.util.AppUtility;
import com.go.valdatix.util.PersistentCache;
import com.go.valdatix.views.HomePageGenericListTabView;
import com.go.valdatix.views.HomePageMoreTabView;
import com.go.valdatix.views.HomePageNewsTabView;
import com.go.valdatix.views.HomePageTrafficTabView;
import com.go.valdatix.views.HomePageWeatherTabView;
import com.go.valdatix.views.helper.IHomePageTabView;
import com.go.valdatix.xml.RssPullParser;

import java.util.ArrayList;

public class MainScreenActivity extends GenericOptionMenuActivity {

    // private variables
	private ViewFlipper mFlipper;
	/**
	 * Kept as a field because the thread started in initHomePageNewsModule reads it after onCreate
	 * has returned.
	 */
	private HomePageNewsTabView mHomepageNewsTab;
	private Context mContext;
	private LayoutInflater mInflater;
    /**
     * Comma-separated category names from the extras. DownloadAndPopulateTask splits them and
     * assigns them to downloaded items by position.
     */
    private String mCategories;
    /**
     * Passed to the header, the weather page and every screen opened from a row.
     */
    private WeatherInfo mWeatherInfo;
    
    // constant variables
    private static final String STATE_TAB = "tabIndex";
    private static final String TAG = "MainScreenActivity";

    // private variables
    private int oldTouchValue;

    /**
     * Shared by all five navigation buttons. It acts only when a button becomes checked, so the
     * uncheck event of the button that was selected before does nothing. It relies on onCreate
     * having tagged each button with its IHomePageTabView.
     */
    private final CompoundButton.OnCheckedChangeListener btnNavBarOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {

            if (isChecked) {

				IHomePageTabView tabIndexView = (IHomePageTabView) buttonView.getTag();
			
                final int index = tabIndexView.getTabIndex();

                // A lower index slides the new page in from the left. For example, going from tab
                // 3 to tab 1 gives 3 > 1, so it enters from the left. An equal index keeps
                // whatever animations were set last.
                if (oldTouchValue > index) {
                	mFlipper.setInAnimation(AnimationHelper.inFromLeftAnimation());
                	mFlipper.setOutAnimation(AnimationHelper.outToRightAnimation());
                }
                if (oldTouchValue < index) {
                	mFlipper.setInAnimation(AnimationHelper.inFromRightAnimation());
                	mFlipper.setOutAnimation(AnimationHelper.outToLeftAnimation());
                }
                mFlipper.setDisplayedChild(index);
                // Remembers the shown tab for the next direction check and for
                // onSaveInstanceState.
                oldTouchValue = index;
                
                // Photo and video pages start a new download task on every selection. The task
                // returns the cached feed when one exists.
                if (tabIndexView instanceof HomePageGenericListTabView) {
        			DownloadAndPopulateTask task = new DownloadAndPopulateTask ();
        			task.execute((HomePageGenericListTabView)tabIndexView);
                }
                else if (tabIndexView instanceof HomePageNewsTabView) {
                	// The news page was already filled from onCreate, so there is nothing to load.
                	return;
                }
                else if (tabIndexView instanceof HomePageWeatherTabView) {
                	((HomePageWeatherTabView)tabIndexView).populateView(mWeatherInfo);
                }
                else if (tabIndexView instanceof HomePageTrafficTabView || tabIndexView instanceof HomePageMoreTabView) {
                	// Nothing is loaded for these pages here.
                	return;
                }
                else {
                	// unknown tab type
                	AppUtility.displayGenericErrorMessage(MainScreenActivity.this, "Error", "Illegal TabType");
                }
            }
		}
    };
    
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
    	setContentView(R.layout.main);
		mContext = this;
        mInflater = LayoutInflater.from(this);
        mFlipper = (ViewFlipper) findViewById(R.id.main_layout_flipper);

        // initialization
        Bundle b = this.getIntent().getExtras();
        // The extra keys must match the ones the launching activity used. The same keys are reused
        // when this activity starts other screens.
        ArrayList<RssItem> feeds = b.getParcelableArrayList("com.go.valdatix.model.Message");
        mWeatherInfo = (WeatherInfo)b.getParcelable("com.go.valdatix.model.weather.WeatherInfo");

        // Runs before the feed check, so the header weather is set even when no pages are built.
        AppUtility.setHeaderWeather(this, mWeatherInfo);
	
		// Pages are built only when at least one feed item arrived. Otherwise the flipper is left
		// empty and only an error is logged.
		if (feeds != null && feeds.size() > 0) {
				
			int numOfTopStory = b.getInt("numOfTopStory");
			int maxNumOfCategory = b.getInt("maxNumOfCategory");
			String contentType = b.getString("contentType");
			// The string "full" is appended to the feed URL from the extras. The result is what
			// news story rows receive.
			final String fullFeedUrl = b.getString("feedUrl") + "full"; 
            mCategories = b.getString("categories");
    		Log.d(TAG, "Number of items in flipper: " + mFlipper.getChildCount());
    		
    		//init news page
    		RadioButton radioBtn = (RadioButton)findViewById(R.id.main_nav_news_btn);
            radioBtn.setOnCheckedChangeListener(btnNavBarOnCheckedChangeListener);
    		mHomepageNewsTab = new HomePageNewsTabView(mContext); 
    		mHomepageNewsTab.setTabIndex(0);
    		mHomepageNewsTab.setTabName("News");
    		// Pages are added in order 0 to 4, so each child position equals its tab index.
    		// setDisplayedChild in the listener and in onRestoreInstanceState relies on this.
    		mFlipper.addView(mHomepageNewsTab, mHomepageNewsTab.getTabIndex());
    		radioBtn.setTag(mHomepageNewsTab);
    		
    		//init weather page
    		radioBtn = (RadioButton)findViewById(R.id.main_nav_option_one_btn);
            radioBtn.setOnCheckedChangeListener(btnNavBarOnCheckedChangeListener);
        	HomePageWeatherTabView mHomepageWeatherTab = new HomePageWeatherTabView(mContext);
        	mHomepageWeatherTab.setTabName("Weather");
        	mHomepageWeatherTab.setTabIndex(1);
    		mFlipper.addView(mHomepageWeatherTab, mHomepageWeatherTab.getTabIndex());
    		radioBtn.setTag(mHomepageWeatherTab);

    		//init photos page
    		radioBtn = (RadioButton)findViewById(R.id.main_nav_option_two_btn);
            radioBtn.setOnCheckedChangeListener(btnNavBarOnCheckedChangeListener);
        	HomePageGenericListTabView mHomepagePhotosListTab = new HomePageGenericListTabView(mContext);
        	mHomepagePhotosListTab.setTabName("Photos");
        	mHomepagePhotosListTab.setTabIndex(2);
		  	// The photo and video pages share the same categories and differ only in content type.
		  	mHomepagePhotosListTab.setCategories(this.mCategories);
        	mHomepagePhotosListTab.setContentTypes("photogallery");
    		mFlipper.addView(mHomepagePhotosListTab, mHomepagePhotosListTab.getTabIndex());
    		radioBtn.setTag(mHomepagePhotosListTab);

    		//init video page
    		radioBtn = (RadioButton)findViewById(R.id.main_nav_option_three_btn);
            radioBtn.setOnCheckedChangeListener(btnNavBarOnCheckedChangeListener);
    		HomePageGenericListTabView mHomepageVideoListTab = new HomePageGenericListTabView(mContext);
    		mHomepageVideoListTab.setTabName("Video");
    		mHomepageVideoListTab.setTabIndex(3);
		  	mHomepageVideoListTab.setCategories(this.mCategories);
        	mHomepageVideoListTab.setContentTypes("video");
    		mFlipper.addView(mHomepageVideoListTab, mHomepageVideoListTab.getTabIndex());
    		radioBtn.setTag(mHomepageVideoListTab);

    		//init more page
    		radioBtn = (RadioButton)findViewById(R.id.main_nav_more_btn);
            radioBtn.setOnCheckedChangeListener(btnNavBarOnCheckedChangeListener);
    		HomePageMoreTabView mHomepageMoreTab = new HomePageMoreTabView(mContext);
    		mHomepageMoreTab.setTabName("More");
    		mHomepageMoreTab.setTabIndex(4);
    		mFlipper.addView(mHomepageMoreTab, mHomepageMoreTab.getTabIndex());
    		radioBtn.setTag(mHomepageMoreTab);
    		mFlipper.setDisplayedChild(0);

    		// populate news headlines
    		initHomePageNewsModule(fullFeedUrl, numOfTopStory, maxNumOfCategory, feeds, true, contentType);
		}
		else {
			Log.e(TAG, "Unable to display parsed feed");
		}
	}
	
	@Override
	protected void onStart() {

		super.onStart();

   	 	// Runs each time the activity becomes visible. It only shows a message and does not stop
   	 	// the screen from loading.
   	 	if (!AppUtility.haveNetworkConnection(mContext)) {
   	 		AppUtility.displayNoNetworkMessage((Activity)mContext);
   	 	}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		savedInstanceState.putInt(STATE_TAB, oldTouchValue);

		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

		// Restore UI state from the savedInstanceState.
		// This bundle has also been passed to onCreate.
		int tabIndex = savedInstanceState.getInt(STATE_TAB);

		// Shows the saved page. getInt returns 0 when the key is absent, so the news page is the
		// fallback.
		if (mFlipper != null) {
			mFlipper.setDisplayedChild(tabIndex);
		}
	}

	/**
	 * Moves news page setup off the main thread. init and building the rows both run on the new
	 * thread, and populateListView posts each finished row to the UI thread.
	 */
	private void initHomePageNewsModule(final String fullFeedUrl, final int numOfTopStory, final int maxNumOfCategory, final ArrayList<RssItem> feeds, final boolean categorized, final String contentTypes) {
		
		Thread categoryListThread = new Thread() { 
			
			@Override
			public void run() {

				// init top story
				mHomepageNewsTab.init(fullFeedUrl, numOfTopStory, feeds, mWeatherInfo);

				// For example, with numOfTopStory 3, maxNumOfCategory 5 and 20 items, headline
				// rows are built for indices 3 through 7.
				populateListView(mHomepageNewsTab.getHeadlineListView(), fullFeedUrl, numOfTopStory, maxNumOfCategory, feeds, true, contentTypes);
			}
		};
		categoryListThread.start();
	}
	
	/**
	 * Inflates one row per item in the range from startIndex to min(size, startIndex +
	 * maxNumOfCategory), wires the two click handlers and appends the row to contentList on the UI
	 * thread. It is called from the news worker thread and from onPostExecute on the UI thread.
	 */
	private void populateListView(final LinearLayout contentList, 
							final String feedUrl, 
							final int startIndex, 
							final int maxNumOfCategory, 
							final ArrayList<RssItem> feeds, 
							final boolean categorized,
							final String contentType) {

		final int totalItems = feeds.size();
		// The range is clamped to the list size. For example, 6 items with startIndex 3 and max 5
		// gives nItems 6, so rows are built for indices 3, 4 and 5.
		final int nItems = Math.min(totalItems, startIndex+maxNumOfCategory);
		
		for (int i = startIndex; i < nItems; i++) {
			
			final RssItem feed = feeds.get(i);

			// Items without an id get no row, so a list can show fewer rows than the range allows.
			if (feed.getId() == null || feed.getId().equals("")) {
				continue;
			}
			
			Log.d(TAG, "initializing category headlines..."+i);

			final LinearLayout listItemView = (LinearLayout)mInflater.inflate(R.layout.list_category_headline, null);
	        final LinearLayout content = (LinearLayout) listItemView.findViewById(R.id.category_content);

			final TextView category = (TextView) listItemView.findViewById(R.id.category_title);
			category.setText(feed.getCategory() + " News");
			AppUtility.setDefaultTypeFace(mContext, category, null);
			
			// case where the list items are not categorized (e.g. photo gallery/video list)
			if (!categorized) {
				// Lists that are not categorized hide the category header line.
				category.setVisibility(View.GONE);
			}

			final TextView title = (TextView) listItemView.findViewById(R.id.category_headline_title);
			title.setText(feed.getTitle());
			AppUtility.setDefaultTypeFace(mContext, title, null);

			final TextView callout = (TextView) listItemView.findViewById(R.id.category_headline_callout);
			callout.setText(feed.getDescription());
			AppUtility.setDefaultTypeFace(mContext, callout, null);
			
			final ImageView thumb = (ImageView) listItemView.findViewById(R.id.category_headline_thumb);
			final ImageView previewIcon = (ImageView) listItemView.findViewById(R.id.catergory_image_preview_button);
			
			// The thumbnail is downloaded at 94x53 with the stud drawable as a placeholder. Video
			// items also get a play icon over it. Items with no image have the thumbnail hidden.
			if (feed.getImage() != null) {	
				AppUtility.downloadImage(mContext, feed.getImage(), thumb, 94, 53, R.drawable.stud);
				if (feed.getContentType().equalsIgnoreCase("Video")) {
					thumb.setVisibility(View.VISIBLE);
					if (previewIcon != null && thumb != null) {
						previewIcon.setImageResource(R.drawable.icon_play);
						previewIcon.setVisibility(View.VISIBLE);
					}
				}
			}
			else {
				thumb.setVisibility(View.GONE);	
			}	
			
			// Both views carry the item, so each click handler reads it from the clicked view
			// rather than from the loop variable.
			listItemView.setTag(feed);
			content.setTag(feed);
			// A tap on the whole row opens the category: CategoryNavScreen when categorized,
			// CategoryScreen otherwise. It passes this list's content type rather than the item's
			// own.
			listItemView.setOnClickListener(new View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
		
						final RssItem feed = (RssItem)v.getTag();
						final Bundle categoryBundle = new Bundle();
						final Intent intent = new Intent();
		
						if (categorized) {
							intent.setClass(mContext, CategoryNavScreen.class);
						}
						else {
							intent.setClass(mContext, CategoryScreen.class);
						}
						
						categoryBundle.putString("categoryName", feed.getCategory());
						categoryBundle.putString("contentType", contentType);
						categoryBundle.putParcelable("com.go.valdatix.model.weather.WeatherInfo", mWeatherInfo);
		
						intent.putExtras(categoryBundle);
			        	startActivity(intent);						
					}
				});
				

			
			// A tap on the content area opens the item according to its content type, compared
			// without regard to case. SlideShow opens GalleryFlipper, Video opens
			// VideoPlayerActivity and Story opens StoryScreen. Any other type does nothing.
			content.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
		
					final RssItem feed = (RssItem)v.getTag();
					final Bundle storyBundle = new Bundle();
					final Intent intent = new Intent();
   			
					// display content accordingly
					if (feed.getContentType().equalsIgnoreCase("SlideShow")) {
						storyBundle.putString("contentId", feed.getId());
                        storyBundle.putParcelable("com.go.valdatix.model.Message", feed);
						intent.setClass(mContext, GalleryFlipper.class);
						intent.putExtras(storyBundle);
			    		startActivity(intent);
					}
					else if (feed.getContentType().equalsIgnoreCase("Video")) {
						storyBundle.putString("contentId", feed.getId());
                        storyBundle.putParcelable("com.go.valdatix.model.Message", feed);
						intent.setClass(mContext, VideoPlayerActivity.class);
						intent.putExtras(storyBundle);
			    		startActivity(intent);
					}
					else if (feed.getContentType().equalsIgnoreCase("Story")) {
						String fullFeedUrl = feedUrl;
						// In categorized lists the story screen gets a null feed URL, leaving only
						// the id and the category to locate the story.
						if (categorized) {
							fullFeedUrl = null;
						}
						storyBundle.putString("contentId", feed.getId());
						storyBundle.putString("feedUrl", fullFeedUrl);
						storyBundle.putString("categoryName", feed.getCategory());
						storyBundle.putParcelable("com.go.valdatix.model.weather.WeatherInfo", mWeatherInfo);
						intent.setClass(mContext, StoryScreen.class);
						intent.putExtras(storyBundle);
			    		startActivity(intent);
					}
				}
			});

			// add the item to the list on the UI thread
			runOnUiThread(new Runnable() {
						
				@Override
				public void run() {
					// addView must run on the UI thread because news rows are built on a worker
					// thread.
					contentList.addView(listItemView);
				}
			});
		}
	}
    
	/**
	 * Fetches the feed for one generic list tab in the background. The fields carry that tab's
	 * URL, resource ids, content type and cache status from doInBackground to onPostExecute.
	 */
	private class DownloadAndPopulateTask extends AsyncTask<HomePageGenericListTabView, Integer, ArrayList<RssItem>> {

    	private String mFeedUrl;
    	private int mListResourceId;
    	private int mLoadindResourceId;
    	private boolean mUsingCache;
    	private String mContentType;
    	private HomePageGenericListTabView mTabView;
    	
    	@SuppressWarnings("deprecation")
		@Override
        protected ArrayList<RssItem> doInBackground(HomePageGenericListTabView... listTabView) {
        	
            ArrayList<RssItem> feeds = null;
    		// mCategories is set in onCreate in the same branch that creates these tabs, so it is
    		// present whenever a task runs.
    		String categoriesList[] = mCategories.split(",");
            HomePageGenericListTabView tabView = listTabView[0];
            mTabView = tabView;
    		
            mFeedUrl = tabView.getFeedUrl(false);
            mContentType = tabView.getContentTypes();
            mListResourceId = tabView.getContentListResourceId();
            mLoadindResourceId = tabView.getLoadingIconResourceid();
            mUsingCache = true;
            
            // check if the feed has been previously cached
            feeds = PersistentCache.getCachedFeedMessages(mFeedUrl);

        	if (feeds == null) {
        		mUsingCache = false;
        		
    	        try {
    				RssPullParser rssFeed = new RssPullParser(mFeedUrl);
    		        feeds = rssFeed.parse();
    	        } 
    	        catch (final Exception e) {
    	        	Log.e(TAG, "Unable to parse feed", e);
    				runOnUiThread(new Runnable() {
    					public void run() {
    						Toast.makeText(MainScreenActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
    					}
    				});
    	        }
    	        
                if (feeds != null) {
                
                	// populate categories manually 
                	if (categoriesList.length == feeds.size()) {
                		for (int i=0; i < feeds.size(); i++) {
                			String category = categoriesList[i];
                			feeds.get(i).setCategory(category);
                		}
                	}	
                	
                	// cache the feed
                	PersistentCache.cacheFeedMessages(mFeedUrl, feeds);
                }
        	}
        	
        	return feeds;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(ArrayList<RssItem> feeds) {
        	
        	// Runs on the UI thread, so views can be changed directly.
        	Log.d(TAG, "Done downloading feed ...");
       		// Both resource ids are looked up in the tab view passed to doInBackground.
       		LinearLayout loadingIcon = (LinearLayout) mTabView.findViewById(mLoadindResourceId);
        	
        	final LinearLayout contentList = (LinearLayout) mTabView.findViewById(mListResourceId);
        	if (contentList != null) {
        		final LinearLayout parentList = (LinearLayout) contentList.getParent();
        		
        		// case where the feed is dynamically pulled from remote server
        		if (!mUsingCache && feeds != null && feeds.size() > 0) {
            		// Passing feeds.size() as the maximum with start 0 makes the range cover every
            		// item.
            		populateListView(contentList, mFeedUrl, 0, feeds.size(), feeds, true, mContentType);
        		}

        		// first populated
        		else if (contentList.getChildCount() == 0 && feeds != null && feeds.size() > 0) {
            		populateListView(contentList, mFeedUrl, 0, feeds.size(), feeds, true, mContentType);
                }

            	// The loading indicator is hidden and the list shown even when the feed is null or
            	// empty, provided the list view was found.
            	loadingIcon.setVisibility(View.GONE);
            	parentList.setVisibility(View.VISIBLE);        	
        	}
        }
    }
}
