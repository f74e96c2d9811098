/*
 * Extends the base video player to replace its playback error handling with a dialog. When the
 * MediaPlayer reports an error, onError tracks a "VideoError" page view, shows a message that
 * depends on whether the stream is live, and offers to open the story's link in a browser.
 * Dismissing the dialog by either button ends the player through exit(0). Fields such as mFeed,
 * mIsLive, mActivecontentId and mLoadingText come from the base class.
 */
package com.go.valdatix.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import com.WazaBe.HoloEverywhere.HoloAlertDialogBuilder;
import com.go.valdatix.news.analytics.TrackingManager;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.util.Log;

public class VideoPlayerActivity extends com.go.valdatix.app.VideoPlayerActivity {
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
    }

    /**
     * When the video's playback error occurs, the MediaPlayer
     * will call this method.
     * 
     * @param mp the MediaPlayer the error pertains to
     * @param what The type of error that has occurred:
     *     <ul>
     *     <li>{@link MediaPlayer#MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK}
     *     <li>{@link MediaPlayer#MEDIA_ERROR_SERVER_DIED}
     *     </ul>
     * @param extra an extra code, specific to the error type
     * @return binary result as true/false
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Keeps the failing player in the inherited mMediaPlayer field.
        mMediaPlayer = mp;

        String log_msg = "Error occurred while playing video. Error code-"+what+".";
        // Example: MEDIA_ERROR_UNKNOWN (1) gives "Your device cannot play this video.", while
        // MEDIA_ERROR_SERVER_DIED (100) keeps the generic text ending in "Error code-100.".
        if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK ||
                what == android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            log_msg = "Your device cannot play this video.";
        }

        // Example: error 100 on content id abc tracks "VideoError/Code+100/abc".
        String eventName = "VideoError/Code+"+what+"/"+mActivecontentId;
        TrackingManager.getInstance(getApplication()).trackPageView(mContext, eventName);

        String dialogMsg = "Sorry, your device cannot play this on-demand video at the moment.";
        if(mIsLive) {
            dialogMsg = "Sorry, your device cannot play this live video at the moment.";
        }

        HoloAlertDialogBuilder builder = new HoloAlertDialogBuilder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert)
               .setTitle("Unsupported video!")
                   .setMessage(dialogMsg);
        
        builder.setPositiveButton("View in Browser",
                new DialogInterface.OnClickListener() {
        
            // dismiss fires the dismiss listener below, so the browser is opened and the player
            // exits right after.
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                AppUtility.playVideoInWebBrowser(mContext, mFeed);
            }
        });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
        
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        
        final AlertDialog dialog = builder.create();
        // Both buttons dismiss the dialog, and cancelling also dismisses it, so every way out of
        // the dialog ends in exit(0).
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        public void onDismiss(DialogInterface dialog) { 
	                exit(0);
	                
	        }
        });
        dialog.show();
        
        // The loading text gets the log message rather than the dialog message, so it carries
        // either the error code or the device-support text.
        mLoadingText.setText(log_msg);
        Log.d("VideoPlayerActivity", "onError called with message: "+log_msg);
            
        // Returning true tells MediaPlayer the error was handled, so the completion listener is
        // not called for it.
        return true;
    }
    
    /**
     * Opens the feed link with ACTION_VIEW when the feed has one and does nothing otherwise;
     * unlike the dialog in onError, it does not end the player.
     */
    protected void playVideoInWebBrowser() {
        
        if (mFeed != null && mFeed.getLink() != null) {
        	//load the video url
            String url = mFeed.getLink().toString();
            
            Uri link = Uri.parse(url);
            Bundle bundle = new Bundle();
            
            Intent intent = new Intent(Intent.ACTION_VIEW);
            bundle.putString("webviewTitle", mFeed.getTitle());
            intent.setData(link);
            
            startActivity(intent);
        }
    }
    
}
