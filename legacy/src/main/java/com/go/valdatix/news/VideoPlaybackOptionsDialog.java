/*
 * Asks the user how to play a video, shown as an activity with the dialog layout, and records the
 * choice in the default shared preferences. The story arrives as the Parcelable "feed" extra. The
 * continue button stores "natively" and plays the video through AppUtility.playVideo with the
 * opening intent's extras. The browser button stores "browser" and opens the story link, but only
 * when the feed has one, and both paths finish the activity after starting playback.
 */
package com.go.valdatix.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.util.Log;

public class VideoPlaybackOptionsDialog extends SherlockFragmentActivity {
	
	private static final String TAG = "VideoPlaybackOptionsDialog";

	private VideoPlaybackOptionsDialog mContext;
	
	/**
	 * Static, so the feed and intent of the most recently created dialog are what the button
	 * handlers and playback helpers use.
	 */
	private static IRssFeedItem mFeed = null;
	private static Intent mIntent = null;
	
	private SharedPreferences.Editor mEditor;
	/**
	 * Key under which both buttons store the chosen playback option.
	 */
	public static final String PLAYBACK_SELECTED_OPTIONS = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate ....");
		setContentView(R.layout.video_warning_dialog);
        mContext = this;
        
        mIntent = getIntent();
        mFeed = mIntent.getExtras().getParcelable("feed");
        
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        mEditor = sharedPref.edit();
        
        Button continueBtn = (Button)mContext.findViewById(R.id.video_dialog_continue_btn);
        Button browserBtn  = (Button)mContext.findViewById(R.id.video_dialog_browser_btn);
        
        continueBtn.setOnClickListener(new View.OnClickListener() {
        	
        	public void onClick(View v) {
        		//save the user's choice first
        		mEditor.putString(PLAYBACK_SELECTED_OPTIONS, "natively");
        		// apply writes the choice asynchronously, so playback starts without waiting for
        		// the disk write.
        		mEditor.apply();
        		mContext.playVideoNatively();
			}
        	
        });
        
        browserBtn.setOnClickListener(new View.OnClickListener() {
        	
        	public void onClick(View v) {
        		// Without a link the browser button does nothing: no choice is saved and the
        		// dialog stays open.
        		if (mFeed != null && mFeed.getLink() != null) {
        			//save the user's choice first
        			mEditor.putString(PLAYBACK_SELECTED_OPTIONS, "browser");
            		mEditor.apply();
            		mContext.playVideoInWebBrowser();
        		}
			}
        });
        
        CheckBox showMsgBtn = (CheckBox)mContext.findViewById(R.id.video_dialog_visibility_checkbox);
        showMsgBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	// Checking the box stores false for "show_video_support_message" and unchecking
            	// stores true, so the stored value says whether the message should still appear.
            	mEditor.putBoolean("show_video_support_message", !isChecked);
                mEditor.apply();
            }
        });
        
    }
	
	private void playVideoNatively() {
		// Plays with the extras of the intent that opened this dialog, then closes the dialog.
		AppUtility.playVideo(mContext, mIntent.getExtras(), mFeed, true);
		finish();
	}
	
	/**
	 * Reached only after the browser button has checked that the feed has a link; hands that link
	 * to whichever app handles ACTION_VIEW.
	 */
	private void playVideoInWebBrowser() {
		//load the video url
		String url = mFeed.getLink().toString();
		 
        Uri link = Uri.parse(url);
        Bundle bundle = new Bundle();
        
        Intent intent = new Intent(Intent.ACTION_VIEW);
        bundle.putString("webviewTitle", mFeed.getTitle());
        intent.setData(link);
        
        startActivity(intent);
        
        // close this dialog after opening the browser
        finish();
	}

	@Override
    public void onPause() {
        super.onPause();
    }
}
