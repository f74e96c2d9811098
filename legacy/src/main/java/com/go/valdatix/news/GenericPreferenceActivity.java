/*
 * Builds the app settings screen from R.xml.preference and wires click handlers for about, app
 * sharing, push settings, feedback and rating. Feedback opens an in-app web view whose URL is
 * built from device details, unless the configuration supplies its own feedback URL. A
 * shared-preference listener is active only between onResume and onPause. onStop copies the stored
 * push, sound and vibrate choices into Urban Airship's push preferences and logs an event when
 * push is switched on or off.
 */
package com.go.valdatix.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.go.valdatix.model.DeviceHardware;
import com.go.valdatix.news.analytics.TrackingManager;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.util.AppRater;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.services.ApplicationServices;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

/**
 *  Class for handling app preference screen
 */
public class GenericPreferenceActivity extends SherlockPreferenceActivity
	implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * This is the preference key of a checkbox; onSharedPreferenceChanged writes its checked state
	 * back under the same key.
	 */
	public static final String SHOW_VIDEO_SUPPORT_MESSAGE = "show_video_support_message";

	private GenericPreferenceActivity mContext;
	private SharedPreferences mPref;
	/**
	 * Urban Airship push preferences, fetched once in onCreate; onStop writes the sound and
	 * vibrate settings to them.
	 */
	PushPreferences pushPrefs;
	/**
	 * Supplies the platform type, platform version, OS version and app version used in the
	 * feedback URL.
	 */
	private DeviceHardware mDevice;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		mContext = this;
		mPref = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
		pushPrefs = PushManager.shared().getPreferences();

		mDevice = ApplicationServices.getInstance(mContext.getApplication()).getDeviceHardware();

		final ActionBar actionBar = getSupportActionBar();
		AppUtility.setActionBarBg(mContext, actionBar);

		// The about, share and push preferences are used without a null check, so the XML must
		// define them, whereas feedback and rating are optional.
		Preference aboutPref = (Preference) findPreference("about_screen");
		aboutPref.setSummary("App Version: " + getString(R.string.app_version));
		aboutPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(mContext, AboutPreferencesActivity.class));
				// Returning false reports the click as not handled, so the default preference
				// click behavior still runs after the activity starts.
				return false;
			}
		});


		Preference sharePref = (Preference) findPreference("share_download");
		sharePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				TrackingManager
						.getInstance(getApplication())
						.trackEvent(mContext, "shareApp");
				String subject = mContext.getString(R.string.share_title);
				String downloadLink = mContext.getString(R.string.share_download_link);
				String description = mContext.getString(R.string.share_description);

				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");

				// Example: description "Get the app" and link L give the text "Get the app\nL"; a
				// null or empty description leaves just L.
				downloadLink = (description == null || description.isEmpty()) ? downloadLink : description + "\n" + downloadLink;
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
				sharingIntent.putExtra(Intent.EXTRA_TEXT, downloadLink);
				sharingIntent.putExtra(Intent.EXTRA_TITLE, subject);

				startActivity(Intent.createChooser(sharingIntent, "Share via"));
				return false;
			}
		});

		Preference pushPref = (Preference) findPreference("push_notification");
		pushPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(new Intent(mContext, PushPreferenceActivity.class));
				return false;
			}
		});

		Preference feedbackPref = (Preference) findPreference("send_feedback");
		if(feedbackPref != null) {
			feedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					String baseUrl = mContext.getString(R.string.websiteURL);
					String sendFeedbackPath = mContext.getString(R.string.send_feedback_path);
					// The send_feedback_path string is a format filled with four device values and
					// then appended to websiteURL.
					String feedbackLink = baseUrl + String.format(sendFeedbackPath,
							mDevice.getPlatformType(),
							mDevice.getPlatformVersion(),
							mDevice.getOsVersion(),
							mDevice.getAppVersion());
					Configuration config = null;

					// An IllegalAccessException leaves config null and keeps the built link; the
					// finally block opens the web view in both cases, preferring the configured
					// feedback URL when one exists.
					try {
						config = Configuration.shared(false);
					} catch (IllegalAccessException ex) {
						// Fall back to the default feedback link
					} finally {
						if (config != null && config.getFeedbackURL() != null) {
							feedbackLink = config.getFeedbackURL();
						}
						openWebView("Send Feedback", feedbackLink);
					}

					return false;
				}
			});
		}
		Preference ratePref = (Preference) findPreference("rate_this_app");
		if(ratePref != null) {
			ratePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Any exception raised while finding or launching the store intent is
					// swallowed, and a null intent is skipped, so in those cases nothing opens.
					try {
						String packageName = mContext.getPackageName();
						Intent newIntent = AppRater.showMarketAppstore(mContext, packageName);
						if (newIntent != null) {
							startActivity(newIntent);
						}
					} catch (Exception ex) {
					}
					return false;
				}
			});
		}
	}
	private void openWebView(String title, String Url) {
		// An empty or null title becomes "Browser"; the URL is passed as a parsed Uri under "uri"
		// to ModalWebViewActivity.
		String webviewTitle = TextUtils.isEmpty(title)?"Browser":title;
		Uri url = Uri.parse(Url);
		Bundle extras = new Bundle();
		Intent i = new Intent();
		extras.putParcelable("uri", url);
		extras.putString("webviewTitle", webviewTitle);
		i.setClass(mContext, ModalWebViewActivity.class);
		i.putExtras(extras);
		startActivity(i);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated; this only enables the up arrow, which onOptionsItemSelected handles
		// by finishing.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		if (item.getItemId() == android.R.id.home) {
			// app icon in action bar clicked; close this screen
			finish();
		} else  {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so preference changes are handled only while the
		// screen is in the foreground.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// A missing push preference counts as enabled; enablePush or disablePush runs on every
		// stop, but an event is logged only when the stored choice differs from the current push
		// state.
		boolean pushPreference = mPref.getBoolean("enable_push_notification", true);
		boolean isPushEnabled = PushManager.shared().getPreferences().isPushEnabled();
		if(pushPreference) {
			if (!PushManager.shared().getPreferences().isPushEnabled()) {
				TrackingManager
						.getInstance(mContext.getApplication())
						.trackEvent(mContext, "enablePush");
			}
			PushManager.enablePush();
		} else {
			if (PushManager.shared().getPreferences().isPushEnabled()) {
				TrackingManager
						.getInstance(mContext.getApplication())
						.trackEvent(mContext, "disablePush");
			}
			PushManager.disablePush();
		}
		// Sound and vibrate also default to enabled when they have never been stored.
		pushPrefs.setSoundEnabled(mPref.getBoolean("enable_push_sound", true));
		pushPrefs.setVibrateEnabled(mPref.getBoolean("enable_push_vibrate", true));
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if(key.equals("updates_fontsize")) {
			Preference filterPref = (Preference) findPreference(key);
		} else if(key.equals(SHOW_VIDEO_SUPPORT_MESSAGE)) {
			// The checkbox's checked state is written back under the same key, and apply saves it
			// asynchronously.
			CheckBoxPreference videoSupportMessagePreference = (CheckBoxPreference) findPreference(key);
			SharedPreferences.Editor editor = mPref.edit();
			editor.putBoolean(SHOW_VIDEO_SUPPORT_MESSAGE, videoSupportMessagePreference.isChecked());
			editor.apply();
		}

	}




}
