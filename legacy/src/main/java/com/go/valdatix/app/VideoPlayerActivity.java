/*
 * Plays one video in a full-screen view. The media URL comes either straight from the launching
 * intent or from a feed item that a background task loads from the cache or downloads and parses.
 * Callbacks from the view drive the flow: onPrepared starts playback and a one-second timer that
 * counts playback seconds. Completion, the back key and dismissal of the error dialog all go
 * through exit, which stops the view, reports the matching stop analytics and finishes with a
 * result code. The player and view are released in onPause when finishing and in onDestroy.
 */
package com.go.valdatix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;

import com.go.valdatix.analytics.TrackingManager;
import com.go.valdatix.model.AnalyticsVideo;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.model.Video;
import com.go.valdatix.util.AppUtility;
import com.go.valdatix.util.Log;
import com.go.valdatix.util.PersistentCache;
import com.go.valdatix.views.CustomVideoView;
import com.go.valdatix.xml.RssPullParser;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerActivity extends Activity
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    public static final String TAG = "VideoPlayerActivity";

    protected MediaPlayer mMediaPlayer;
    private CustomVideoView mVideoView;
    private ViewGroup mLoadingIcon;
    protected TextView mLoadingText;
    protected VideoPlayerActivity mContext;
    /**
     * Lets only the first back press call exit; onResume clears it again.
     */
    private boolean mExitKeyFired = false;
    protected String mActivecontentId;
    protected IRssFeedItem mFeed;
    protected boolean mIsLive;
    private boolean mDidTrackStart = false; //did we track start event via analytics
    /**
     * Seconds of playback counted by the timer, one per tick, summed across play/pause cycles. For
     * example, 30 seconds of play, a pause, then 15 more gives 45. It is only zeroed in onCreate
     * and is written into the stop analytics in exit.
     */
    private int mOffSet;
    private Timer mTimer;
    

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.video_player);
        mContext = this;

        mVideoView = (CustomVideoView) findViewById(R.id.video_player_surface);
        mLoadingIcon = (LinearLayout) findViewById(R.id.video_player_loading_indicator);
        mLoadingText = (TextView) findViewById(R.id.video_player_loading_text);
        mLoadingText.setText("Loading video...");
        //this is playing a non-cached video showing loading dialog

        Bundle extras = getIntent().getExtras();
        // The content id is the cache key in the background task and is part of the default feed
        // URL.
        mActivecontentId = extras.getString("contentId");
        mFeed = extras.getParcelable("feed");
        mIsLive = extras.getBoolean("isLive");
        mOffSet = 0;
        
        //figure out the video url we should use
        String feedUrl = extras.getString("feedUrl");
        // With no feed URL in the extras, a default station feed URL is built from the station
        // string resource and the content id.
        if(AppUtility.isNullEmptyOrWhiteSpaceOnly(feedUrl)) {
            //if its null, use default feed
            String stationCallLetter = this.getString(R.string.station);
            feedUrl = "http://cdn.stationfeeds.example/api/app/feeds?station="
                + stationCallLetter + "&url=/" + mActivecontentId;
        }
        
        //check to see if we have a media url or not
        String mediaUrl = extras.getString("mediaUrl");
        // A non-blank media URL skips the feed entirely, so mFeed stays whatever the "feed" extra
        // held, and the analytics calls depend on that.
        if(!AppUtility.isNullEmptyOrWhiteSpaceOnly(mediaUrl)) {
            //we have media url, just play the video
            playVideo(mediaUrl);
        } else {
            //we dont have media url, need to parse feed
            downloadFeed(feedUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mExitKeyFired = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The player is released here only when the activity is really finishing, so a plain pause
        // keeps it for the return.
        if (isFinishing()) {
            releaseMediaPlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
    }
    
    private void stopMonitorPlaybackEverySecond() {
        // The timer is cancelled but not cleared, so repeated calls are harmless.
        if ( mTimer != null ) {
            mTimer.cancel();
        }
    }
    
    /**
     * Each call makes a new Timer. A delay of 0 means the first tick runs at once, so a start
     * followed by a pause within half a second still counts 1 second.
     */
    private void startMonitorPlaybackEverySecond() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
          @Override
          public void run() {
              // count the seconds of playback
              mOffSet += 1;
          }
        }, 0, 1000);
    }

    private void playVideo(String videoUrl) {
        // A blank URL takes the error path: onError shows a dialog that exits on dismiss, and this
        // text is set behind it.
        if (AppUtility.isNullEmptyOrWhiteSpaceOnly(videoUrl)) {
            onError(mMediaPlayer, 200, -99);
            mLoadingText.setText("Sorry, this video is no longer available.");
        } else {
            try {
                videoUrl = AppUtility.escapeURI(videoUrl);
             
             if (mVideoView != null) {
                 mVideoView.setVideoURI(Uri.parse(videoUrl));
                 mVideoView.setMediaController(new MediaController(this));
                 mVideoView.requestFocus();
                 mVideoView.setOnCompletionListener(this);
                 mVideoView.setOnPreparedListener(this);
                 mVideoView.setOnErrorListener(this);
                 // The play/pause hooks start and stop the second counter, so paused time is not
                 // added to mOffSet.
                 mVideoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
                    
                    public void onPlay() {
                        startMonitorPlaybackEverySecond();
                    }
    
                    public void onPause() {
                        stopMonitorPlaybackEverySecond();
                    }
                });
             }
            } catch(Exception e) {
                // Any exception while setting up the view takes the same error path as a blank
                // URL.
                onError(mMediaPlayer, 200, -99);
                mLoadingText.setText("Sorry, error occurred trying to play this video.");
            }
        }
	}
    
        
    private void downloadFeed(String feedUrl) {
        //download and parse the feed in a background thread, then play
        //the video in UI thread
        DownloadAndPopulateTask task = new DownloadAndPopulateTask();
        // Parsing runs off the UI thread; onPostExecute then calls playVideo back on the UI
        // thread.
        task.execute(new String[] { feedUrl });
    }

    /**
     * The finally block clears the player and view and stops the timer even if release throws.
     * Once mVideoView is null, later calls to exit skip the stop-tracking branch.
     */
    private void releaseMediaPlayer() {
    	try {
	        if (mVideoView != null) {
	            mVideoView.destroyDrawingCache();
	        }
	
	        if (mMediaPlayer != null) {
                mMediaPlayer.release();
	        }
    	} catch (Exception e) {
    		Log.e(TAG, "Error releasing MediaPlayer", e);
    	}
    	finally {
    		mMediaPlayer = null;
    		mVideoView = null;
            stopMonitorPlaybackEverySecond();
       }
    }

    /**
     * Shows the loading area, hides the video and tracks the error as a page view
     * "VideoError/Code+<what>/<contentId>". A code of 200 or 1 gets the unsupported-device text;
     * any other code, e.g. 100, gets "Error code-100". Returning true tells MediaPlayer the error
     * is handled, so onCompletion is not called as well.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mLoadingIcon.setVisibility(View.VISIBLE);
        if (mVideoView != null ) {
        	mVideoView.setVisibility(View.INVISIBLE);
        }
        mMediaPlayer = mp;

        // show user an error message
        String message;
        if (what == 200 || what == 1) {
        	message = "Your Device does not support streaming of this video.";
        } else {
            message = "Error occurred while playing video. Error code-" + what;
        }
        
        //track the error
        TrackingManager.getInstance(getApplication()).trackPageView(mContext, "VideoError/Code+" + what + "/" + mActivecontentId);
        
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setIcon(android.R.drawable.ic_dialog_alert).setTitle("Oops, Sorry!").setMessage(message)
            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        AlertDialog dialog = alert.create();
        // Any dismissal, through OK or otherwise, exits with RESULT_CANCELED.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                exit(Activity.RESULT_CANCELED);
            }
        });
        
        dialog.show();

        Log.d(TAG, "onError called with message: " + message);

        return true;
    }

    /**
     * The finally block hides the loading indicator and shows the view even when starting playback
     * throws and the error dialog is raised.
     */
    public void onPrepared(MediaPlayer mp) {
        try {
            mMediaPlayer = mp;
            if (mMediaPlayer != null) {
                mMediaPlayer.setScreenOnWhilePlaying(true);
            }
            startVideoPlayback();
    	} catch (Exception e) {
    	    Log.e(TAG, e.getMessage());
            onError(mMediaPlayer, 200, -99);
    	} finally {
            mLoadingIcon.setVisibility(View.GONE);
            if (mVideoView != null) {
            	mVideoView.setVisibility(View.VISIBLE);
            }
    	}
    }

    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "onCompletion called");
        // Finishes with RESULT_OK after reporting stop analytics through exit.
        exit(Activity.RESULT_OK); //call OK since we completed the video
    }
    
    private void startVideoPlayback() {
        Log.d(TAG, "startVideoPlayback");
        if ( mVideoView != null ) {
            mVideoView.start();
        }
        
        startMonitorPlaybackEverySecond();
        // Setting this flag means exit later sends a stop event that pairs with this start event.
        mDidTrackStart = true;
        // Track the start state
        TrackingManager.getInstance(getApplication()).trackEvent(this, "videoStart");
        // Track the video analytics event
        if ( mFeed != null ) {
            Video video = mFeed.getVideo();
            if ( video != null ) {
                AnalyticsVideo analytics = mFeed.getVideo().getAnalytics();
                if ( analytics != null ) {
                    // State 1 is sent as the start state; exit sends 4 for stop.
                    int startState = 1;
                    TrackingManager.getInstance(getApplication()).trackVideoView(this, analytics,
                            startState);
                }
            }
        }
    }
    
    protected void exit(int status) {
        stopMonitorPlaybackEverySecond();
        // Stop tracking runs only while the view still exists, and the view is cleared here. A
        // second call to exit therefore only sets the result and finishes again.
        if(mVideoView != null) {
        	mVideoView.stopPlayback();
        	mVideoView.destroyDrawingCache();
        	mVideoView = null;

            if ( mDidTrackStart ) {
                // Track the stop state
                TrackingManager.getInstance(getApplication()).trackEvent(this, "videoStop");
                // Track the video analytics event
                if ( mFeed != null ) {
                    Video video = mFeed.getVideo();
                    if ( video != null ) {
                        AnalyticsVideo analytics = mFeed.getVideo().getAnalytics();
                        if ( analytics != null ) {
                            // Stores the counted seconds on the shared analytics object before the
                            // stop event reads it.
                            analytics.setOffset(mOffSet);
                            int stopState = 4;
                            TrackingManager.getInstance(getApplication()).trackVideoView(this, analytics,
                                    stopState);
                        }
                    }
                }
                mDidTrackStart = false;
            }
        }
        
        setResult(status);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores key auto-repeat. Every back press shows the exiting text,
        // only the first calls exit, and returning true keeps the default back handling from also
        // finishing.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        	mLoadingText.setText("Exiting, please wait...");
            mLoadingIcon.setVisibility(View.VISIBLE);
            if( mVideoView != null) {
            	mVideoView.setVisibility(View.INVISIBLE);
            }
            if(!mExitKeyFired) {
                exit(Activity.RESULT_OK);
            }
            mExitKeyFired = true;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the content item from the cache or the feed in the background,
     * then plays its video.
     */
    private class DownloadAndPopulateTask extends AsyncTask<String, Integer, IRssFeedItem> {

        /**
         * Looks up the content id in the cache first. On a miss it parses the feed and takes its
         * first item; an empty list or any parse failure is caught and leaves item null. A found
         * item replaces mActivecontentId and mFeed from this background thread and is cached under
         * its own id, which may differ from the requested one.
         */
        @Override
        protected IRssFeedItem doInBackground(String... params) {
            
            //see if we have a cached version of this object
            IRssFeedItem item = (IRssFeedItem) PersistentCache.getCachedContentItem(mActivecontentId);            
            if(item == null) {
                //we dont have a cached version yet of this object
                String feedUrl = params[0];
                try {
                    Log.d(TAG, "Requesting video url to be parsed: " + feedUrl);
                    RssPullParser parser = new RssPullParser(feedUrl);
                    item = (IRssFeedItem) parser.parseContentItem(mActivecontentId, null, 1).get(0);
                    mActivecontentId = item.getId();
                    mFeed = item;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                //cache the object
                if(item != null) {
                    PersistentCache.cacheContentItem(item.getId(), item);
                }
            }
            
            return item;
        }

        /**
         * Nothing is played if the activity is already finishing when the download ends.
         */
        protected void onPostExecute(IRssFeedItem result) {
            if (isFinishing()) {
                return;
            }
            // mFeed keeps an item from the intent or from doInBackground; the result fills it only
            // when both are absent.
            if (mFeed == null) {
                mFeed = result;
            }
            Video videoModel = (result != null) ? result.getVideo() : null;
            // A null result or video leaves the URL empty, which makes playVideo show the "no
            // longer available" error.
            String mediaUrl = "";
            if(videoModel != null) {
                mediaUrl = videoModel.getUrl();
            }
            playVideo(mediaUrl);
        }

    }
}
