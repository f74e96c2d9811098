/*
 * Takes an incoming story link, turns it into an http URI and decides where to show it. onCreate
 * reads the link from the launching Intent. Unless the host contains a given fragment, it swaps
 * the app's own scheme prefix for http. onResume then branches on the host. For three news hosts
 * it builds a feed request around the encoded link and downloads it with DownloadAndPopulateTask,
 * which opens a gallery or story screen based on the first item's content type. Any other host, or
 * an empty or failed feed, falls through to launchModalBrowser.
 */
package com.go.valdatix.news;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Window;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.news.analytics.TrackingManager;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.xml.RssPullParser;

import java.util.ArrayList;

public class StoryLinkDispatcherActivity extends SherlockActivity {
    protected static final String TAG = "StoryLinkDispatcherActivity";
    /**
     * Holds this activity so the inner task can use it as a Context.
     */
    protected StoryLinkDispatcherActivity mContext;
    protected Uri mLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        mContext = this;
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The indeterminate progress indicator is enabled and then hidden at once by the next
        // call, so it starts out not visible.
        getSherlock().setProgressBarIndeterminateVisibility(true);
        setSupportProgressBarIndeterminateVisibility(false);
        AppUtility.setActionBarBg(mContext, actionBar);
        
        // The link is not saved in instance state, so on re-creation mLink stays null and the
        // activity finishes below.
        if (savedInstanceState == null) {
            try {
                mLink = getIntent().getData();
                Log.d(TAG,"Uri: "+mLink);
                if(mLink==null || !mLink.getHost().contains("fwmrm.net")){
                   String url = getIntent().getDataString()
                                           .replace("com.go.valdatix://", "http://");
                   if (!TextUtils.isEmpty(url)) {
                       mLink = Uri.parse(url);
                   }
                }
            } catch (Exception e) {
                Log.e(TAG, "No linkable url", e);
            }
        }
        
        // Without a usable link there is nothing to dispatch.
        if(mLink==null){
            finish();
        }
    }
    
    

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "Uri: "+mLink);
        if(mLink.getHost() != null && (mLink.getHost().contains("stationhub.example") || mLink.getHost().contains("headlines.example") || mLink.getHost().contains("headlines-site.example"))){
            String station = mContext.getString(R.string.station);
            // Uri.encode escapes the link's own "?", "&" and "=", so the whole link stays one
            // value of the url parameter instead of splitting the outer query.
            String datalink = "http://cdn.stationhub.example/api/app/feeds?station="+station+"&app=abcn&ptnr=android&url="+Uri.encode(mLink.toString());
            TrackingManager.getInstance(mContext.getApplication()).trackEvent(mContext, "storyInlinkClickThru");
            downloadFeed(datalink);
        }else{
            launchModalBrowser();
        }
        TrackingManager.getInstance(getApplication()).trackResumeActivity(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        TrackingManager.getInstance(getApplication()).trackPauseActivity(this);
    }


    private void downloadFeed(String url) {
        DownloadAndPopulateTask task = new DownloadAndPopulateTask();
        // A single URL is passed; doInBackground reads only urls[0].
        task.execute(new String[] { url });
    }

    private class DownloadAndPopulateTask extends AsyncTask<String, Integer, ArrayList<IRssFeedItem>> {
        
        @Override
        protected ArrayList<IRssFeedItem> doInBackground(String... urls) {
        	ArrayList<IRssFeedItem> fullContentFeed = null;
            if (fullContentFeed == null) {
            	String feedUrl = "";
                try {
                	feedUrl = urls[0];
                    Log.i(TAG, "Parsing: " + feedUrl);
                    RssPullParser rssFeed = new RssPullParser(feedUrl);
                    // Any exception in parsing is logged and leaves null returned, which
                    // onPostExecute treats like an empty feed.
                    fullContentFeed = rssFeed.parseContentItem("","abcn",-1);
                } catch (Exception e) {
                    Log.e(TAG, "Error loading feed:\n" + feedUrl, e);
                }
            }
            return fullContentFeed;
        }

        @Override
        protected void onPostExecute(ArrayList<IRssFeedItem> fullList) {
            // Connectivity is checked first, even if a list came back; this branch does not finish
            // the dispatcher.
            if(!AppUtility.haveNetworkConnection(mContext)){
            	startActivity(new Intent(mContext, NoNetworkActivity.class));
            } else if(fullList!=null && fullList.size()>0){
            	IRssFeedItem feed = fullList.get(0);
            	// The comparison ignores case, so "PHOTO" or "image" also go to the gallery with
            	// the whole list, starting at index 0.
            	if(feed.getContentType().equalsIgnoreCase("Photo") || feed.getContentType().equalsIgnoreCase("Image")){
            		Intent intent = new Intent();
            		Bundle b = new Bundle();
            		b.putInt("index", 0);
                    b.putString("contentId", feed.getId());
                    b.putParcelable("feed", feed);
                    b.putParcelableArrayList("galleries", fullList);
                    intent.setClass(mContext, GalleryPagerActivity.class);
                    intent.putExtras(b);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
            	    finish();
            	}else{
	            	Intent intent = new Intent();
	                Bundle b = new Bundle();
	                b.putString("contentId", feed.getId());
	                b.putInt("index", 0); 
	                b.putBoolean("isWebView", false);
	                b.putParcelable("feed", feed);
	                b.putParcelableArrayList("sections", fullList);
	                intent.setClass(mContext, StoryLazyLoadingTemplateActivity.class);
	                intent.putExtras(b);
	                startActivity(intent);
	                finish();
            	}
            } else {
            	launchModalBrowser();
            }
        }
    } 
    
    /**
     * Hands mLink to ModalWebViewActivity under "uri", then finishes so the dispatcher does not
     * stay on the back stack.
     */
    public void launchModalBrowser(){
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putParcelable("uri", mLink);
        b.putString("webviewTitle", "Browser");
        intent.setClass(StoryLinkDispatcherActivity.this, ModalWebViewActivity.class);
        intent.putExtras(b);
        startActivity(intent);
        finish();
    }

}
