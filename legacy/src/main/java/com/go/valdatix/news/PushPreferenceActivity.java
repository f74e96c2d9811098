package com.go.valdatix.news;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * The settings' push screen: push notifications on or off, with sound and vibration. The choices
 * are kept as preferences; GenericPreferenceActivity hands them to the push service in onStop.
 */
public class PushPreferenceActivity extends SherlockPreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.push_preference);
	}
}
