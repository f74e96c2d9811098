package com.go.valdatix.news.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.go.valdatix.news.CustomNewsApplication;

/**
 * The rate-this-app prompt: after a number of launches over some days it asks the user to rate
 * the app in the store, until the user rates it or declines for good.
 */
public class AppRater {

	private static final String PREFS = "apprater";
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	/** Counts this launch; returns the shown prompt when it is due, else null. */
	public static Dialog app_launched(final Activity activity, String appName, final String packageName) {
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return null;
		}
		long launches = prefs.getLong("launch_count", 0) + 1;
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		prefs.edit().putLong("launch_count", launches).putLong("date_firstlaunch", firstLaunch).apply();
		if (launches < LAUNCHES_UNTIL_PROMPT
				|| System.currentTimeMillis() < firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			return null;
		}
		Dialog dialog = new AlertDialog.Builder(activity)
				.setTitle("Rate " + appName)
				.setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).apply();
						activity.startActivity(showMarketAppstore(activity, packageName));
					}
				})
				.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putLong("launch_count", 0).putLong("date_firstlaunch", System.currentTimeMillis()).apply();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).apply();
					}
				})
				.create();
		dialog.show();
		return dialog;
	}

	/** The intent that opens the app's page in the store the app was built for. */
	public static Intent showMarketAppstore(Context context, String packageName) {
		String uri = CustomNewsApplication.isForAmazonMarket
				? "amzn://apps/android?p=" + packageName
				: "market://details?id=" + packageName;
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}
}
