/*
 * Shows the preference screen from R.xml.preference and keeps the time refinement list's summary
 * showing its selected entry. The change listener is registered in onResume and removed in
 * onPause, so summary updates happen only while the fragment is in the foreground.
 */
package com.go.valdatix.news.fragments;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.go.valdatix.news.R;

@TargetApi(11)
public class SettingsPreferenceFragments extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	private ListPreference mTimeRefinementsPref;
	private static final CharSequence KEY_TIME_REFINEMENTS = "time_refinement";

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.d("args", "Arguments: " + getArguments());
		addPreferencesFromResource(R.xml.preference);
		
		mTimeRefinementsPref = (ListPreference) getPreferenceScreen().findPreference(KEY_TIME_REFINEMENTS);
	}
	
	@Override
	public void onResume () {
		super.onResume();
		
		// Set up a listener whenever a key changes            
		mTimeRefinementsPref.setSummary("Current Time is " + mTimeRefinementsPref.getEntry().toString());
		// Registered after the summary is set, and paired with the unregister call in onPause.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		
	}
	
	@Override
	public void onPause () {
		super.onPause();
		
		// Stop listening for key changes
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the time refinement key updates the summary, and getEntry gives the display label
		// of the stored value, not the value itself.
		if (key.equals(KEY_TIME_REFINEMENTS))
        {
			// Set summary to be the user-description for the selected value
			mTimeRefinementsPref.setSummary("Current value is: " + mTimeRefinementsPref.getEntry().toString());
        }

	}
}
