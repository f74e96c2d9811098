/*
 * The top-news tab of the home page. init(Context) inflates a layout that contains a story
 * switcher, a page indicator and a headline list. The second init builds one page for each top
 * story and adds it to the switcher on the UI thread. An internal OnScreenSwitchListener keeps the
 * page indicator in step with the switcher's current screen and page count.
 */
package com.go.valdatix.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.go.valdatix.app.R;
import com.go.valdatix.model.RssItem;
import com.go.valdatix.model.TopStoryItem;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.views.helper.IHomePageTabView;
import com.go.valdatix.views.listener.OnScreenSwitchListener;

import java.util.ArrayList;

public class HomePageNewsTabView extends VerticalScrollView implements
		IHomePageTabView {
	
	protected static final String TAG = "HomePageView";
	
	private static final int TAB_INDEX = 0;
	private static final String TAB_NAME = "News";
	
	private Context mContext;
	private LayoutInflater mInflater;
	private LinearLayout mHeadlineList;
	private View mRoot;
	private int mIndex;
	private String mTabName;
	
	/**
	 * Holds one page per top story; pages are added only through addPage on the UI thread.
	 */
	private ViewSwitcher mTopStorySwitcher;
	private PageIndicator mTopStoryPageIndicator;
	
	public HomePageNewsTabView(Context context) {
		super(context);
		init(context);
	}
	
	public HomePageNewsTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		
		LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
																	FrameLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		
		mIndex = TAB_INDEX;
		mTabName = TAB_NAME;
		
		//initialize our context and inflater object
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
		//inflate our view object
		mRoot = (VerticalScrollView) mInflater.inflate(R.layout.tab_homepage_topnews, null);
		
		// These views are looked up in the inflated root before it is attached, and all later
		// calls depend on them.
		mTopStorySwitcher = (ViewSwitcher) mRoot.findViewById(R.id.homepage_story_switcher);
		mTopStoryPageIndicator = (PageIndicator) mRoot.findViewById(R.id.homepage_story_pageIndicator);
		mHeadlineList = (LinearLayout) mRoot.findViewById(R.id.homepage_headlineContentList);
		
		
		addView(mRoot);
		
	}

	/**
	 * Must run after construction, and mContext must be an Activity because it is cast for
	 * runOnUiThread. Story views are built on the calling thread, and only the page insertion
	 * moves to the UI thread.
	 */
	public void init(String feedUrl, int maxNumOfTopStory, ArrayList<RssItem> feeds, WeatherInfo weatherInfo){
		
		// The indicator is bound before pages are added, so each addPage can notify it through
		// onPageCountChange.
		mTopStoryPageIndicator.bindSwitcher(mTopStorySwitcher, onScreenSwitchListener);
		
		// Reads feeds.get(i) for every i below maxNumOfTopStory, so feeds must have at least that
		// many items.
		for(int i=0; i < maxNumOfTopStory; i++){
			RssItem feed = feeds.get(i);
			// Items with a null or empty id get no page. The indices of later pages still use i,
			// so they keep their position among the stories.
			if(feed.getId() == null || feed.getId().equals("")){
				continue;
			}
			TopStoryItem topStoryView = new TopStoryItem(mContext, feed, i, maxNumOfTopStory);
			topStoryView.setWeatherHeaderInfo(weatherInfo);
			// The layout is captured as a final local so the Runnable can add it later on the UI
			// thread.
			final LinearLayout topStory = topStoryView.getLayout();
			
			((Activity) mContext).runOnUiThread(new Runnable() {		
				@Override
				public void run() {
					mTopStorySwitcher.addPage(topStory);			
				}
			});
		}
	}
	
	public LinearLayout getHeadlineListView(){
		
		return mHeadlineList;
	}
	
	
	/**
	 * Only the ViewSwitcher callbacks act: a screen switch refreshes the indicator position, and a
	 * count change refreshes the number of dots.
	 */
	private final OnScreenSwitchListener onScreenSwitchListener = new OnScreenSwitchListener() {
        @Override
        public void onScreenSwitched(int currentScreen, int previousScreen) {
            Log.d(TAG, "switched to screen: "+currentScreen);
            Log.d(TAG, "switched from screen: "+previousScreen);
           mTopStoryPageIndicator.update();
        }

        @Override
        public void onPageCountChange(ViewSwitcher switcher) {
        	Log.d(TAG, "number of screens: "+switcher.getPageCount());
            mTopStoryPageIndicator.updatePageCount();
        }

		// Has no body; it is needed because the listener interface also declares this overload.
		@Override
		public void onPageCountChange(CustomViewFlipper customViewFlipper) {
			
		}
    };

	@Override
	public void setTabIndex(int index) {
		mIndex = index;
	}

	@Override
	public int getTabIndex() {
		return mIndex;
	}

	@Override
	public void setTabName(String tabName) {
		mTabName = tabName;
	}

	@Override
	public String getTabName() {
		return mTabName;
	}

	@Override
	public View getLayoutTabView() {
		return this;
	}

	@Override
	public int getContentListResourceId() {
		return R.id.homepage_headlineContentList;
	}
	
	@Override
	public int getLoadingIconResourceid() {
		
		return 0;
	}

}
