/*
 * Shows a swipeable pager of full news stories and starts on the story whose id arrives in the
 * "contentId" extra. onCreate shows the loading icon and starts DownloadAndPopulateTask, which
 * takes the feed list from PersistentCache or parses it with RssPullParser in the background. The
 * task then stores the list in the static mAllFeeds and calls populateSwitcher, which builds
 * PagerAdapter and selects the starting page. Each PageFragment page reads its story from that
 * same static list by position. Page changes update mActiveFeedItem, which drives the share
 * intent, article tracking and a fresh sponsored ad, and getStoryView builds each page's view with
 * the static mContext set in onCreate and onResume.
 */
package com.go.valdatix.news;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.model.IStoryItem;
import com.go.valdatix.news.ad.AdFactory;
import com.go.valdatix.news.analytics.TrackingManager;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.news.views.NewsStoryView;
import com.go.valdatix.util.PersistentCache;
import com.go.valdatix.views.VerticalScrollView;
import com.go.valdatix.xml.RssPullParser;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;

/**
 * An activity representing the template of a news or local story, the activity fetch and render the news or local story from remote service
 */
public class StoryTemplatePagerActivity extends SherlockFragmentActivity {

    public static final String TAG = "StoryTemplatePagerActivity";
    
    /**
     * Caps the item count stored as the pager's tag; the pager still pages through every item, and
     * every item is searched for the starting story.
     */
    public static final int DEFAULT_MAX_ITEMS = 10;
    
    /**
     * A handle to the share action provider
     */
    private ShareActionProvider mShareActionProvider;

    /**
     * Static so the static PageFragment and getStoryView can reach a Context; onDestroy clears it
     * only when it still points at the instance being destroyed.
     */
    private static Activity mContext;
    /**
     * Static list shared with PageFragment, which looks up its story by page position;
     * onPostExecute replaces it only with a non-empty download result.
     */
    private static ArrayList<IRssFeedItem> mAllFeeds;

    /**
     * Id of the story to show first; read from the intent in onCreate, passed to the RSS parser,
     * and overwritten with the id of each newly selected page.
     */
    private String mActivecontentId;
    /**
     * Story on the current page, or null until populateSwitcher finds a match; while null,
     * createShareIntent falls back to the app's own share strings.
     */
    private IRssFeedItem mActiveFeedItem;
    
    private ViewPager mFullStorysSwitcher;
    private UnderlinePageIndicator mIndicator;
    
    private PagerAdapter mPagerAdapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    
    private SharedPreferences mPref;
    
    private RelativeLayout mSponsoredAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.story_page_template);

        mContext = this;

        // set actionbar background color
        ActionBar actionBar = getSupportActionBar();

        AppUtility.setActionBarBg(mContext, actionBar);

        mPref = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

        // Keeps the pager hidden behind the loading icon until populateSwitcher has a feed list to
        // show.
        this.enableViewLoadingIcon();

        Bundle extras = getIntent().getExtras();
        mActivecontentId = extras.getString("contentId");
        
        mSponsoredAd = (RelativeLayout) findViewById(R.id.news_headline_story_page_sponsored);
        // The download runs asynchronously, so the pager is filled later from onPostExecute on the
        // UI thread.
        this.downloadFeed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate the menu - this adds items to the action bar if it is present.
        this.getSupportMenuInflater().inflate(R.menu.story_page_action_menu, menu);
        
        // setup the ShareActionProvider
        MenuItem actionItem = menu.findItem(R.id.menu_item_share_action_provider_action_bar);
        mShareActionProvider = (ShareActionProvider) actionItem.getActionProvider();
        mShareActionProvider.setShareHistoryFileName("share_history.xml");        
        // populateSwitcher also sets the share intent, but it skips the provider while the menu
        // does not exist yet, so this call catches up with whichever story is already active.
        resetShareProviderIntent();
        
        //weather
        LinearLayout customWeather = (LinearLayout) menu.findItem(R.id.menu_item_weather).getActionView();
        View addView = getLayoutInflater().inflate(R.layout.header_branding_weather, null);
        customWeather.addView(addView);
        
        //set click listener
        customWeather.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //open the weather view
                Bundle bundle = new Bundle();
                // Tapping the weather view in the action bar opens WeatherLandingActivity with an
                // empty extras bundle.
                Intent intent = new Intent();
                intent.setClass(mContext, WeatherLandingActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return true;
    }

    /**
     * Called whenever the active story changes; does nothing before onCreateOptionsMenu has
     * created the provider.
     */
    private void resetShareProviderIntent() {
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(createShareIntent());
        }
    }

    /**
     * Creates a sharing Intent.
     * @return The sharing Intent.
     */
    private Intent createShareIntent() {
        // The string-resource defaults are shared when no story is active yet, for example when no
        // feed id matched the requested content id.
        Resources res = mContext.getResources();
        String cTit = res.getString(R.string.share_title);
        String cLink = res.getString(R.string.share_download_link);
        String cDesc = res.getString(R.string.share_description);
        
        if (mActiveFeedItem != null) {
            cTit = mActiveFeedItem.getTitle();
            cLink = mActiveFeedItem.getLink().toString();
            cDesc = null; // explicitly set the share message to null, as we don't want it to contain app description 
        }
        
        Intent shareIntent = AppUtility.shareText(mContext, cTit, cLink, cDesc, false);
        return shareIntent;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retval = false;

        switch (item.getItemId()) {
        // The action-bar home (up) button simply closes this activity, returning to whatever
        // started it.
        case android.R.id.home:
            retval = true;
            finish();
            break;
        default:
            retval = super.onOptionsItemSelected(item);
        }

        return retval;
    }


    private void downloadFeed() {
        // The feed URL comes from the "headlinesURL" preference, is null when that preference is
        // unset, and is handed to the task as its only parameter.
        String downloadUrl = mPref.getString("headlinesURL", null);
        DownloadAndPopulateTask downloadTask = new DownloadAndPopulateTask();
        downloadTask.execute(downloadUrl);
    }
    
    private void populateSwitcher() {
        int activePosition = 0;
        // With no list yet, as on the first onResume before the download completes, the method
        // returns without touching the views, so the loading icon stays.
        if(mAllFeeds != null && mAllFeeds.size() > 0) {
            mFullStorysSwitcher = (ViewPager) findViewById(R.id.news_headlines_story_viewpager);
            
            // A new adapter is built on every call, so each resume and each completed download
            // rebuilds all pages from the current mAllFeeds.
            mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), mAllFeeds);
            mFullStorysSwitcher.setAdapter(mPagerAdapter);
            
            mPageChangeListener = new ViewPager.OnPageChangeListener() {           
                 @Override
                public void onPageSelected(int position) {
                    Log.d(TAG, "position: " + position);
                    // The position indexes mAllFeeds directly, matching the order in which
                    // PagerAdapter created its pages.
                    mActiveFeedItem = mAllFeeds.get(position);
                    mActivecontentId = mActiveFeedItem.getId();
                    resetShareProviderIntent();
                    //send trackign data
                    TrackingManager.getInstance(getApplication()).trackViewArticle(StoryTemplatePagerActivity.this, mActiveFeedItem);
                    
                    // populate SponsoredAd
                    Log.d(TAG, "Requesting a new sponsored Ad");
                    Configuration configurationService = Configuration.getInstance(mContext.getApplication());
                    Configuration.Ads ads = configurationService.getAds();
                    // Each page change requests a new sponsored ad into mSponsoredAd, on top of
                    // the one requested in onResume.
                    AdFactory.getInstance(getApplication()).updateDisplayAd(StoryTemplatePagerActivity.this, mSponsoredAd, false, false, "Story", ads);
    
                }
                
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            
            // Example: 25 feeds store 10 as the tag, while 4 feeds store 4.
            int nDisplayItems = Math.min(DEFAULT_MAX_ITEMS, mAllFeeds.size());
            mFullStorysSwitcher.setTag(nDisplayItems);
            // The id match ignores case and the loop does not stop at the first hit, so with
            // duplicate ids the last match becomes the start page and each match is tracked; e.g.
            // ids a, b, c with contentId "B" start at position 1, and with no match the pager
            // starts at 0.
            for(int i = 0; i < mAllFeeds.size(); i++) {
                IRssFeedItem feed = mAllFeeds.get(i);
                if (feed.getId().equalsIgnoreCase(mActivecontentId)) {
                    activePosition = i;
                    mActiveFeedItem = feed;
                    resetShareProviderIntent();
                    //send tracking data
                    TrackingManager.getInstance(getApplication()).trackViewArticle(this, feed);
                }
            }

            // The starting story's share intent and tracking come from the loop above rather than
            // from the page listener, which is attached to the indicator only afterwards.
            mFullStorysSwitcher.setCurrentItem(activePosition);
            // Keeps up to two pages on each side of the current one alive, so neighbouring stories
            // are already built when swiped to.
            mFullStorysSwitcher.setOffscreenPageLimit(2);
            
            // bind the ViewPager to the underline indicator
            mIndicator = (UnderlinePageIndicator)findViewById(R.id.news_headlines_view_indicator);
            // The indicator becomes the pager's own listener and passes page changes on to
            // mPageChangeListener, which is why the listener is given to the indicator and not to
            // the pager.
            mIndicator.setViewPager(mFullStorysSwitcher);
            mIndicator.setOnPageChangeListener(mPageChangeListener);
            
            // Swaps the loading icon for the pager only after the adapter, start page and
            // indicator are set up.
            enableViewForContent();
        }
    }

    /**
     * When data is loading, disable all controls and show the loading icon
     */
    private void enableViewLoadingIcon() {
        ((LinearLayout) findViewById(R.id.loading_icon)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.layoutswitcher_parent)).setVisibility(View.GONE);
    }

    /**
     * When data is ready to be viewed, enable all controls and hide the loading icon
     */
    private void enableViewForContent() {
        ((LinearLayout) findViewById(R.id.loading_icon)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layoutswitcher_parent)).setVisibility(View.VISIBLE);
    }


    @Override
    public void onStart() {
        super.onStart();

        // track start activity
        TrackingManager.getInstance(this.getApplication()).trackStartActivity(this);
    }


    @Override
    public void onStop() {
        super.onStop();

        // track stop activity
        TrackingManager.getInstance(this.getApplication()).trackStopActivity(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-points the static context at this instance in case another instance changed or
        // cleared it meanwhile.
        mContext = this;
        // repopulate the story pages from the current feed list
        this.populateSwitcher();

        Log.d(TAG, "Requesting a new sponsored Ad");
        Configuration configurationService = Configuration.getInstance(mContext.getApplication());
        Configuration.Ads ads = configurationService.getAds();
        // A sponsored ad is requested on each resume, even while the loading icon is still
        // showing.
        AdFactory.getInstance(this.getApplication()).updateDisplayAd(this, mSponsoredAd, true, false, "Story", ads);
        
        // send tracking data
        TrackingManager.getInstance(this.getApplication()).trackResumeActivity(this);
    }


    @Override
    public void onPause() {
        super.onPause();

        // track pause
        TrackingManager.getInstance(this.getApplication()).trackPauseActivity(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        AppUtility.unbindDrawablesOnDestroy(this, R.id.story_page_template);
        // A newer instance may already have set mContext in its own onCreate, so the field is
        // cleared only when it still refers to this one.
        if (mContext == this) {
            mContext = null;
        }
    }
    
    /**
     * Each page view is a NewsStoryView built with the static mContext and with its web view
     * switched off, so it depends on mContext having been set by onCreate or onResume.
     */
    private static IStoryItem getStoryView(LayoutInflater inflater, ViewGroup parent, IRssFeedItem feed) {
        IStoryItem storyView = null;
        if(false) {
        } else {
            storyView = NewsStoryView.newInstance(mContext, inflater, parent, feed, null);
            storyView.useWebView(false);
        }
        return storyView;
    }
    
    /**
     * Class PageFragment is used to hold the content of one single page.
     */
    public static class PageFragment extends Fragment {

        private int mPosition;
        /**
         * Static, so all pages share one field; newInstance, onCreate and onCreateView all
         * overwrite it, and onCreateView reads it right after setting it.
         */
        private static IRssFeedItem mFragmentFeed;

        /**
         * Packs the title, position, id and the Parcelable feed into the arguments, so the
         * fragment can still recover its story when the static list is unavailable after the
         * FragmentManager recreates it.
         */
        public static PageFragment newInstance(IRssFeedItem detailFeedItem, int position) {
            mFragmentFeed = detailFeedItem;

            PageFragment pageFragment = new PageFragment();
            Bundle bundleArgs = new Bundle();
            bundleArgs.putString("title", detailFeedItem.getTitle());
            bundleArgs.putInt("position", position);
            bundleArgs.putString("id", detailFeedItem.getId());
            bundleArgs.putParcelable("feed", detailFeedItem);
            pageFragment.setArguments(bundleArgs);

            return pageFragment;
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            // Missing arguments fall back to position 0.
            this.mPosition = getArguments() != null ? getArguments().getInt("position") : 0;

            // load the details first
            if (mAllFeeds != null) {
                mFragmentFeed = mAllFeeds.get(this.mPosition);
            }
            
            // load the savedInstance as a backup plan
            if (mAllFeeds == null || mFragmentFeed == null) {
                mFragmentFeed = (IRssFeedItem) (savedInstanceState != null ? savedInstanceState.getParcelable("feed") : null);
                if (mFragmentFeed == null) {
                    mFragmentFeed = (IRssFeedItem) (getArguments() != null ? getArguments().getParcelable("feed") : null);
                }
            }
            
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            ViewGroup storyView = null;
            
            // load the details first
            if (mAllFeeds != null) {
                mFragmentFeed = mAllFeeds.get(this.mPosition);
            }
            
            // load the savedInstance as a backup plan
            if (mAllFeeds == null || mFragmentFeed == null) {
                mFragmentFeed = (IRssFeedItem) (savedInstanceState != null ? savedInstanceState.getParcelable("feed") : null);
                if (mFragmentFeed == null) {
                    mFragmentFeed = (IRssFeedItem) (getArguments() != null ? getArguments().getParcelable("feed") : null);
                }
            }
            
            // When no feed is found, the page is an empty VerticalScrollView instead of a story.
            if(mFragmentFeed != null) {
                //get implementation of story view
                IStoryItem newsItem = getStoryView(inflater, parent, mFragmentFeed);
                newsItem.loadView();
                storyView = newsItem.getLayout();
                
                storyView.setFocusable(true);
                storyView.setTag(mFragmentFeed.getId());
            } else {
                // no feed available, show an empty scroll view
                storyView = new VerticalScrollView(mContext);
            }
            
            return storyView;
        }

    }
    
    /**
     * Holds one prebuilt PageFragment per feed, all created in the constructor; getItem hands back
     * the fragment at that index and getCount follows the feed list size, so both lists stay the
     * same length.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<IRssFeedItem> mFeeds;
        private ArrayList<PageFragment> mFragments;

        public PagerAdapter(FragmentManager fm, ArrayList<IRssFeedItem> feeds) {
            super(fm);
            this.mFeeds = feeds;
            mFragments = new ArrayList<PageFragment>();
            for (int i = 0; i < feeds.size(); ++i) {
                mFragments.add(PageFragment.newInstance(mFeeds.get(i), i));
            }
        }

        @Override
        public Fragment getItem(int position) {
            PageFragment fragment = (PageFragment) mFragments.get(position);
            Log.d(TAG, "fragment: " + fragment.getArguments().getInt("position") + ", id: " + mFeeds.get(position).getTitle());
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFeeds.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return mFeeds.size();
        }
    }
    
    /**
     * Loads the feed list off the UI thread and hands it to populateSwitcher on the UI thread.
     */
    private class DownloadAndPopulateTask extends AsyncTask<String, Integer, ArrayList<IRssFeedItem>> {
        @Override
        protected ArrayList<IRssFeedItem> doInBackground(String... params) {

            ArrayList<IRssFeedItem> newsItems;

            String downloadUrl = params[0];
            String isRtl = "otv";
            
            // Get cached RSS feed items if they exist
            newsItems = PersistentCache.getCachedFeedContentItems(downloadUrl);

            // download the RSS feed items from web sevice if they are not cached
            if (newsItems == null) {
                // A parse or network failure is logged and shown as a toast on the UI thread;
                // newsItems then stays null, so nothing is cached and onPostExecute leaves the
                // loading icon showing.
                try {
                    RssPullParser rpp = new RssPullParser(downloadUrl);
                    newsItems = rpp.parseContentItem(mActivecontentId, isRtl, -1);
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()), e);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(StoryTemplatePagerActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }

                // cache the RSS feed items
                if (newsItems != null) {
                    // Only a non-null result is stored, so a failed download is tried again on the
                    // next call to downloadFeed.
                    PersistentCache.cacheFeedContentItems(downloadUrl, newsItems);
                }

            }

            return newsItems;
        }


        @Override
        protected void onPostExecute(ArrayList<IRssFeedItem> newsItems) {
            // A null or empty list leaves mAllFeeds and the pager untouched.
            if(newsItems != null && newsItems.size() > 0) {
                mAllFeeds = newsItems;
                populateSwitcher();
            }
        }
    }    
}
