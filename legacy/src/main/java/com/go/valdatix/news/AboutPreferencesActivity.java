/*
 * Builds the about screen in code as a single padded TextView that shows the station name and the
 * app version.
 */
package com.go.valdatix.news;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * The settings' about screen: the app's name and version.
 */
public class AboutPreferencesActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		// This is 16 dp in pixels; the cast truncates, so density 1.33 gives 21.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText(getString(R.string.station_full_name) + "\nApp Version: " + getString(R.string.app_version));
		setContentView(text);
	}
}
