/*
 * Shows one story in a FullStoryView, with a share action, a weather button and a sponsored ad.
 * onCreate places the view in its container and, when a "datalink" extra is present, starts
 * DownloadAndPopulateTask. The task reads the feed from PersistentCache or parses and caches it,
 * then loads the view on the UI thread. mActiveItem is shared between that load and the share
 * menu. It starts as the "feed" extra and is replaced by the first downloaded item, after which
 * the share intent is rebuilt so sharing uses the loaded story. Lifecycle callbacks report to
 * TrackingManager, and onResume requests a fresh ad each time.
 */
package com.go.valdatix.news;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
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
import com.go.valdatix.news.views.FullStoryView;
import com.go.valdatix.util.PersistentCache;
import com.go.valdatix.xml.RssPullParser;

import java.util.ArrayList;

public class StorySingleTemplateActivity extends SherlockActivity {
    private final static String TAG = null;
    /**
     * Only set once onCreateOptionsMenu runs, so the share helpers check it for null before use.
     */
    private ShareActionProvider mShareActionProvider;

    private StorySingleTemplateActivity mContext;
    private LayoutInflater mInflater;
    private String mTitle;
    /**
     * Feed URL from the extras; null or empty means the view is shown without any download.
     */
    private String mDatalink;
    private IRssFeedItem mActiveItem;

    private IStoryItem mStoryView;
    private ViewGroup mSponsoredAd;
    /**
     * Section name passed to AdFactory with each ad request.
     */
    private String mSectionValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_story_template);
        mContext = this;
        mInflater = mContext.getLayoutInflater();
        ActionBar actionBar = getSupportActionBar();
        AppUtility.setActionBarBg(mContext, actionBar);
        
        mTitle = getString(R.string.activity_story_title);

        // The same extras bundle is later passed whole to FullStoryView.
        Bundle b = getIntent().getExtras();
        mActiveItem = (IRssFeedItem) b.getParcelable("feed");
        mDatalink = b.getString("datalink");
        mSectionValue = "Story";
        mSponsoredAd = (ViewGroup)this.findViewById(R.id.news_headline_story_page_sponsored);
        
        ViewGroup container = (ViewGroup) this.findViewById(R.id.full_story_template_fragment);
       
		// The view is built with useWebView(false) and gets the extras bundle to read from.
		mStoryView = new FullStoryView(mContext, mInflater, container, null, b);
	    mStoryView.useWebView(false);
    
	    //Populate the view if a data link was passed in
    	try{
            // The layout is attached before the download starts, so it exists when populateView
            // fills it.
            View layout = mStoryView.getLayout();
    		container.addView(layout);
    		if(!TextUtils.isEmpty(mDatalink)){
    	        this.downloadFeed(new String[]{mDatalink});
    		}
    	} catch (Exception e) {
    	    // On failure the error is only logged, and the screen keeps whatever the view showed
    	    // before loading.
    	    Log.e(TAG, "Error loading story content", e);
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.story_page_action_menu,menu);
        MenuItem actionItem = menu.findItem(R.id.menu_item_share_action_provider_action_bar);
        //Action Bar
       
        mShareActionProvider = (ShareActionProvider)actionItem.getActionProvider();
        // ShareActionProvider keeps its record of chosen share targets in this file.
        mShareActionProvider.setShareHistoryFileName("share_history.xml");
        
        // The tracking listener is attached before the first share intent is set.
        addShareSelectedListener();
        
        // At this point the intent uses the "feed" extra, or resource defaults if there was none.
        resetShareProviderIntent();
        
        try{
            // Any failure in building the weather view is swallowed, so the rest of the menu still
            // shows.
            final LinearLayout customWeather = (LinearLayout)menu.findItem(R.id.menu_item_weather).getActionView();
            View addView = getLayoutInflater().inflate(R.layout.header_branding_weather, null);
            // Captured as final, so a tap opens WeatherLandingActivity with the conditions read
            // when the menu was built.
            final WeatherInfo currentInfo = (PersistentService.getInstance(getApplication())).getPreferredCurrentConditions();
            AppUtility.setHeaderWeather(mContext, addView, currentInfo);
            customWeather.addView(addView);
            customWeather.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Bundle b = new Bundle();
    		        Intent i = new Intent();
    		        b.putParcelable("currentInfo", currentInfo);
    		        i.setClass(mContext, WeatherLandingActivity.class);
    		        i.putExtras(b);
    		        startActivity(i);
    			}
    		});
        } catch (Exception e) {}
        
        // Show the title in the action bar
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(mTitle);
        
        // Enable the title bar as an 'up' button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        return true;
    }

    @Override  
    public void onStart() {  
        super.onStart(); 
        Log.d(TAG, "onStart");
        // Paired with trackStopActivity in onStop.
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
        TrackingManager.getInstance(getApplication()).trackPauseActivity(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        Log.d(TAG, "Requesting a new sponsored Ad");
        Configuration configurationService = Configuration.getInstance(mContext.getApplication());
        Configuration.Ads ads = configurationService.getAds();
        // A new ad is placed into mSponsoredAd on every resume, using the "Story" section and the
        // current ad settings from Configuration.
        AdFactory.getInstance(this.getApplication()).updateDisplayAd(this, mSponsoredAd, true, true, mSectionValue, ads);
        TrackingManager.getInstance(getApplication()).trackResumeActivity(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Gives AppUtility the root layout id so the drawables under it are unbound when the
        // activity is destroyed.
        AppUtility.unbindDrawablesOnDestroy(this, R.id.full_story_template);
    }
    

    
    /**
     * Called again after a download so the share intent follows the new mActiveItem.
     */
    private void resetShareProviderIntent() {
    	if(mShareActionProvider!= null){	        
    		mShareActionProvider.setShareIntent(createShareIntent());
        }
    }
    
    private void addShareSelectedListener() {
    	if(mShareActionProvider!= null){	        
	        // Set a listener to be notified before an share target is selected
    		mShareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
	            @Override
	            public boolean onShareTargetSelected(ShareActionProvider source,
	                    Intent intent) {
	        		// Only records the share event; the chosen intent is left unchanged.
	        		TrackingManager.getInstance(getApplication()).trackEvent(mContext, "shareStory");
	                return false;
	            }
	        });
        }
    }
    
    /**
     * Starts from the share strings in resources. With an active item, its title and link replace
     * them and the description is dropped, e.g. title "Storm hits coast" with the text set to that
     * story's link.
     */
    private Intent createShareIntent() {
    	Resources res = mContext.getResources();
        Intent shareIntent = null;
        String title = res.getString(R.string.share_title);
        String text = res.getString(R.string.share_download_link);
        String description = res.getString(R.string.share_description);
        if(mActiveItem!=null){
        	title = mActiveItem.getTitle();
        	text = mActiveItem.getLink().toString();
        	description = null;
        }
        shareIntent = AppUtility.shareText(mContext, title, text, description, false);
        return shareIntent;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home/Up simply finishes this screen instead of starting a parent activity.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
            	this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private class DownloadAndPopulateTask extends AsyncTask<String, Integer, ArrayList<IRssFeedItem>> {
        
        @Override
        protected ArrayList<IRssFeedItem> doInBackground(String... urls) {
            String feedUrl = urls[0];
            // A cache hit on the same feed URL skips the network and the parser entirely.
            ArrayList<IRssFeedItem> fullContentFeed = PersistentCache.getCachedFeedContentItems(feedUrl);
            if (fullContentFeed == null) {
                try {
                    Log.d(TAG, "Parsing: " + feedUrl);
                    RssPullParser rssFeed = new RssPullParser(feedUrl);
                    // Only one item is requested for a plain story view; a slides view asks with
                    // -1 instead.
                    int numItems = 1;
                    if(mStoryView instanceof FullStorySlidesView){
                    	numItems=-1;
                    }
                    fullContentFeed = rssFeed.parseContentItem("","abcn",numItems);
                    // Stored under the feed URL, so opening the same datalink again is served from
                    // the cache.
                    PersistentCache.cacheFeedContentItems(feedUrl, fullContentFeed);
                } catch (Exception e) {
                    Log.e(TAG, "Error Parsing Feed: " + feedUrl, e);
                }
            } else {
                Log.d(TAG, "Using Cache: " + feedUrl);
            }
            return fullContentFeed;
        }

        @Override
        protected void onPostExecute(ArrayList<IRssFeedItem> fullContentFeed) {
            // A null or empty result shows a toast and leaves the view unloaded.
            if (fullContentFeed != null && fullContentFeed.size() > 0) {
                Log.d(TAG, "Number of content items: " + fullContentFeed.size());
                populateView(fullContentFeed);
            } else {
                Toast.makeText(mContext, "Sorry, Unable to load feed!", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * The first item becomes mActiveItem before the share intent is reset, so sharing uses its
         * title and link. The full list then goes to the view, and the article view is tracked.
         */
        private void populateView(ArrayList<IRssFeedItem> fullContentFeed) {
            if(mStoryView!=null){
            	if(fullContentFeed!=null && fullContentFeed.size()>0){
	            	mActiveItem = fullContentFeed.get(0);
	                resetShareProviderIntent();
	            	mStoryView.loadView(fullContentFeed);
	            	TrackingManager.getInstance(mContext.getApplication()).trackViewArticle(mContext, mActiveItem);
            	}else{
            		mStoryView.loadView();
            		TrackingManager.getInstance(mContext.getApplication()).trackViewArticle(mContext, mActiveItem);
                }
            }
        }
    }

    /**
     * Each call creates a new task, since an AsyncTask instance can be executed only once.
     */
    private void downloadFeed(String[] url) {
        DownloadAndPopulateTask task = new DownloadAndPopulateTask();
        task.execute(url);
    }
}
