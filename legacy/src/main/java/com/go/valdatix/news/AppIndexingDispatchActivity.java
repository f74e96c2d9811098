/*
 * Entry activity for links opened through app indexing. It shows the splash layout and reports the
 * app-start, indexing and connection-speed events, plus each lifecycle step, to TrackingManager;
 * link handling itself is inherited from StoryLinkDispatcherActivity. Its override of
 * launchModalBrowser sends the link to ModalWebViewActivity and closes this screen.
 */
package com.go.valdatix.news;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.go.valdatix.news.analytics.TrackingManager;

/**
 * Shows the splash screen while dispatching a link opened through app indexing.
 */
public class AppIndexingDispatchActivity extends StoryLinkDispatcherActivity {

	private static final String TAG = "AppIndexingDispatchActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		
		TrackingManager.getInstance(getApplication()).trackAppState(this,"onCreate");
		TrackingManager.getInstance(getApplication()).trackEvent(this,"appStart");
		TrackingManager.getInstance(getApplication()).trackEvent(this,"appIndexing");
		TrackingManager.getInstance(getApplication()).trackEventWithConnectionSpeed(this,"connection");

		Log.d(TAG, "onCreate");
	}
	
	
	@Override
	public void onResume() {
		super.onResume();		
		TrackingManager.getInstance(getApplication()).trackResumeActivity(this);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		TrackingManager.getInstance(getApplication()).trackPauseActivity(this);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();

		TrackingManager.getInstance(getApplication()).trackStartActivity(this);
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		TrackingManager.getInstance(getApplication()).trackStopActivity(this);
	}
	
	
	  /**
	   * Launches the modal browser to display the url in a webview to the user.
	   */
	  @Override
	  public void launchModalBrowser() {
	    // Passes mLink under the "uri" key and the domain string as the title. finish() removes
	    // this dispatcher, so back navigation does not return to the splash screen.
	    final Intent intent = new Intent();
	    final Bundle webBundle = new Bundle();
	    
	    webBundle.putParcelable("uri", mLink);
	    webBundle.putString("webviewTitle", getString(R.string.domain));
	    
	    intent.setClass(this, ModalWebViewActivity.class);
	    intent.putExtras(webBundle);
	    
	    startActivity(intent);
	    finish();
    }
}
