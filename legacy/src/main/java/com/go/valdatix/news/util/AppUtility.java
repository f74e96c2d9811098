/*
 * Holds app-wide helpers for the news screens. They format timestamps, map names to drawable ids,
 * fill the header weather view, open links and videos in other activities, and build the
 * location-settings dialog. Weather is fetched by parsing a weather URL with RssPullParser, either
 * on the calling thread or on a new thread. The result is stored in PersistentCache and, on the
 * background path, announced with a broadcast that carries BROAD_CAST_WEATHER_LOOKUP_COMPLETION.
 * The dialog reports the user's choice through the nested LocationCallback interface.
 */
package com.go.valdatix.news.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.WazaBe.HoloEverywhere.HoloAlertDialogBuilder;
import com.actionbarsherlock.app.ActionBar;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.news.ModalWebViewActivity;
import com.go.valdatix.news.R;
import com.go.valdatix.news.VideoPlayerActivity;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.xml.RssPullParser;
import com.go.valdatix.util.Log;
import com.go.valdatix.util.PersistentCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtility extends com.go.valdatix.util.AppUtility {

	private static final String TAG = "AppUtility";

	public static final String DATABASE_NAME = "abclocalnews.db";
	public static final int DATABASE_VERSION = 1;

	public static final int THEME_CLASSIC = -1;
	public static final int THEME_DARK = 0;
	public static final int THEME_LIGHT = 1;

	/**
	 * The two spans use different units, so they need converting before they are compared: 7 ×
	 * 86,400 s × 1000 = 604,800,000 ms.
	 */
	public static final long ONE_DAY_IN_SECONDS = 86400L;
	public static final long SEVEN_DAYS_IN_MILLIS = 604800000L;

	/**
	 * Action of the broadcast sent by fetchWeatherOnBackground; receivers must register for this
	 * exact string to get the weather result.
	 */
	public static final String BROAD_CAST_WEATHER_LOOKUP_COMPLETION = "com.go.valdatix.services.WeatherLookup";

	/**
	 * @param isRelative
	 *            true, if the timestamp is within hours, i.e. 3 hours ago
	 */
	public static String getTimeStamp(Date d, SimpleDateFormat formater,
			boolean isRelative) {
		// A null date yields an empty string rather than an exception, so callers can bind the
		// result straight into a view.
		if (d == null) {
			return "";
		}
		String time = "";
		// The default pattern gives an abbreviated month, day, year and 12-hour time with AM/PM,
		// formatted in the US locale whatever the device locale is.
		if (formater == null) {
			formater = new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.US);
		}

		// The absolute form is always computed first, so it stays the result when isRelative is
		// false or the date is too old.
		time = formater.format(d);

		if (isRelative) {
			// get time's delta in millis between now and then
			long current = System.currentTimeMillis();
			long feedTime = d.getTime();
			long delta_in_millis = current - feedTime;

			// 4 × 60 × 60 × 1000 = 14,400,000 ms. A date 90 minutes old has a delta of 5,400,000
			// and gets a relative phrase. A future date has a negative delta and is also shown
			// relatively.
			if (delta_in_millis < (4 * 60 * 60 * 1000)) { // that's 4 hours
				CharSequence relativetime = DateUtils.getRelativeTimeSpanString(
						d.getTime(), System.currentTimeMillis(),
						DateUtils.MINUTE_IN_MILLIS);
				time = relativetime.toString();
			}
		}

		return time;
	}

	/**
	 * Joins the prefix held in R.string.package_drawable_resource, a slash and the name into a
	 * fully qualified name, so getIdentifier needs no type or package argument. It returns 0 when
	 * no drawable matches.
	 */
	public static int getDrawableResourceByName(Context context, String resName) {
		String resourcePath = context.getResources().getString(
				R.string.package_drawable_resource)
				+ "/" + resName;
		return context.getResources().getIdentifier(resourcePath, null, null);
	}

	/**
	 * Returns 0, which as an ARGB int is fully transparent black, for any string Color.parseColor
	 * rejects or for null.
	 */
	public static int parseColor(String colorStr) {
		int aColor = 0x000000;
		try {
			aColor = Color.parseColor(colorStr);
		} catch (Exception e) {
			// error parsing color
		}
		return aColor;
	}

	/**
	 * Fills the city, temperature and icon of the header view, or hides the whole view when there
	 * is no info or no city. Any exception, such as a missing child view or a null current
	 * condition, is logged and also hides the view.
	 */
	public static void setHeaderWeather(Context context, View weatherView,
			WeatherInfo currentInfo) {
		try {
			TextView weatherCity = (TextView) weatherView
					.findViewById(R.id.header_weather_cityname);
			TextView weatherTemp = (TextView) weatherView
					.findViewById(R.id.header_weather_temp);
			String gradientTemp = weatherView.getResources().getString(
					R.string.tempDegree);
			ImageView weatherImage = (ImageView) weatherView
					.findViewById(R.id.header_weather_image);
			if (currentInfo != null && currentInfo.getCity() != null) {
				weatherCity.setText(currentInfo.getCity());
				// The temperature is followed by the degree suffix read from R.string.tempDegree.
				weatherTemp.setText(currentInfo.getCurrent().getTemperature()
						+ gradientTemp);
				int drawable = resourceIdByWeatherImageId(context, currentInfo
						.getCurrent().getImageId());
				weatherImage.setImageResource(drawable);
				weatherImage.setVisibility(View.VISIBLE);
				weatherView.setVisibility(View.VISIBLE);
			} else {
				weatherCity.setText("");
				weatherTemp.setText("");
				weatherImage.setVisibility(View.INVISIBLE);
				weatherView.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
			Log.e(TAG, "Error setting weather in header", e);
			weatherView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Example: herorId "x" becomes "<prefix>/w_x_iphone_2x"; the result is 0 if no such drawable
	 * exists.
	 */
	public static int resourceIdByWeatherHerorId(Context context,
			String herorId) {
		String resourcePath = context.getResources().getString(
				R.string.package_drawable_resource)
				+ "/w_" + herorId + "_iphone_2x";
		return context.getResources().getIdentifier(resourcePath, null, null);
	}

	/**
	 * Example: imageId "32" becomes "<prefix>/w32_2x". setHeaderWeather uses this, and an id of 0
	 * from a missing drawable reaches setImageResource.
	 */
	public static int resourceIdByWeatherImageId(Context context, String imageId) {
		String resourcePath = context.getResources().getString(
				R.string.package_drawable_resource)
				+ "/w" + imageId + "_2x";
		return context.getResources().getIdentifier(resourcePath, null, null);
	}

	/**
	 * This method launches full-screen browser
	 */
	public static void loadFullWebBrowser(Activity context, Uri feedLink) {
		// Without a connection only a long toast is shown and nothing is launched.
		if (haveNetworkConnection(context)) {
			Intent webBrowserIntent = new Intent(Intent.ACTION_VIEW, feedLink);
			context.startActivity(webBrowserIntent);
		} else {
			// Just inform user for no network
			Toast.makeText(context,
					context.getString(R.string.no_network_detected),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * This method launches modal WebView to load url
	 * 
	 * @param intent
	 *            for web activity
	 */
	public static void loadModalWebBrowser(Activity context, Uri feedLink,
			Intent intent) {
		if (haveNetworkConnection(context)) {

			// The link travels as a Parcelable under "uri" and is merged into whichever intent is
			// used. A caller-supplied intent must already name its target activity.
			Bundle extras = new Bundle();
			extras.putParcelable("uri", feedLink);

			if (intent == null) {
				// The default intent opens ModalWebViewActivity with the title "Browser".
				intent = new Intent();
				intent.putExtra("webviewTitle", "Browser");
				intent.setClass(context, ModalWebViewActivity.class);
			}

			intent.putExtras(extras);
			context.startActivity(intent);
		} else {
			// Just inform user for no network
			Toast.makeText(context,
					context.getString(R.string.no_network_detected),
					Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Both ends are inclusive. Example: min 3, max 5 gives Math.random() × 3 in [0, 3), cast down
	 * to 0–2, plus 3, so 3–5.
	 */
	public static int getRandomInRange(int min, int max) {
		return (int) (Math.random() * (max - min + 1)) + min;
	}

	/**
	 * Parses synchronously on the caller's thread. It caches the result under its city id only
	 * when that id is non-null, but still returns an info without an id. Any exception leads to
	 * null.
	 */
	public static WeatherInfo fetchWeatherNow(String weatherUrl) {
		WeatherInfo weatherInfo = null;
		try {
			RssPullParser rssPullParser = new RssPullParser(weatherUrl);
			weatherInfo = rssPullParser.parseWeather("", true);
			if (weatherInfo != null && weatherInfo.getCityId() != null) {
				PersistentCache.cacheWeatherInfo(weatherInfo.getCityId(), weatherInfo);

				Log.d(TAG, "Weather City: " + weatherInfo.getCity() + ", State: " + weatherInfo.getState());

			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			weatherInfo = null;
		}
		return weatherInfo;
	}

	/**
	 * @param context
	 *            for broadcasting weather fetching completion
	 * @param editor
	 *            for saving weather city id, null, if fetching weather for rest
	 *            of the cities in settings
	 * @param weatherUrl
	 *            parsing weather url
	 *            
	 */
	public static void fetchWeatherOnBackground(final Context context,
			final String weatherUrl, final String zipcode,
			final SharedPreferences.Editor editor) {

		if (weatherUrl != null) {
			// A new thread is started on each call and nothing waits for it or reports back except
			// the broadcast. A null weatherUrl starts nothing.
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						RssPullParser rssPullParser = new RssPullParser(
								weatherUrl);
						WeatherInfo weatherInfo = rssPullParser.parseWeather(
								"", true);
						if (weatherInfo != null
								&& weatherInfo.getCityId() != null) {

							// A non-null editor marks this lookup as the user's preferred city.
							// The id is committed here, on the worker thread.
							if (editor != null) {
								// This saves 'preferred_weather_cityId' in
								// shared preference to re-use in news

								Log.d(TAG, "Setting preferred city: "
										+ weatherInfo.getCity());
								editor.putString("preferred_weather_cityId",
										weatherInfo.getCityId());
								editor.commit();
							}

							// Save weather in cache
							PersistentCache.cacheWeatherInfo(weatherInfo.getCityId(), weatherInfo);

							if (zipcode != null) {
								PersistentCache.cacheWeatherInfo(zipcode, weatherInfo);
							}

							// The broadcast is sent only when parsing gave an info with a city id.
							// On failure or exception, receivers hear nothing, because errors are
							// only logged.
							if (context != null) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putParcelable("weatherInfo", weatherInfo);
								bundle.putString("zipcode", zipcode);
								// isPrefered tells receivers whether this lookup also saved the
								// preferred city, which is true exactly when an editor was passed.
								bundle.putBoolean("isPrefered", (editor == null) ? false : true);
								intent.putExtras(bundle);
								intent.setAction(BROAD_CAST_WEATHER_LOOKUP_COMPLETION);
								context.sendBroadcast(intent);
							}
						}
					} catch (Exception e) {
						Log.e(TAG, e.getMessage());
					}
				}
			};
			thread.start();
		}
	}

	public static void setActionBarBg(Context context, ActionBar actionbar) {
		BitmapDrawable background = new BitmapDrawable(context.getResources(),
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.header_bg_gradient_2x));
		// Only the x axis repeats, so the gradient bitmap tiles across the bar's width.
		background.setTileModeX(Shader.TileMode.REPEAT);
		if (actionbar != null) {
			actionbar.setBackgroundDrawable(background);
		}
	}

	/**
	 * Plays a video feed item. If web playback enabled, calls a Web browser,
	 * else uses Native media player
	 * 
	 * @param context
	 *            Activity
	 * @param bundle
	 *            passing data
	 * @param feedItem
	 *            which has video
	 */
	public static void playVideo(Activity context, Bundle bundle,
			IRssFeedItem feedItem, boolean forceIgnoreWarning) {
		// If reading Configuration throws IllegalAccessException, the flag stays false, so the
		// finally block falls back to the native player.
		boolean webPlayerEnable = false;
		try {
			webPlayerEnable = Configuration.shared(true).webPlayerEnable;
		} catch (IllegalAccessException e) {
			Log.e(TAG, e.getMessage());
		} finally {
			if (webPlayerEnable) {
				playVideoInWebBrowser(context, feedItem);
			} else {
				// In the native path feedItem must be non-null, because getVideo and getId are
				// called on it. mediaUrl is "" when the item has no video.
				if (bundle == null) {
					bundle = new Bundle();
				}
				Intent intent = new Intent();
				String mediaSrc = "";
				if (feedItem.getVideo() != null) {
					mediaSrc = feedItem.getVideo().getUrl();
				}

				Class<?> activeClass = VideoPlayerActivity.class;
				if (mediaSrc != null
						&& mediaSrc
								.toLowerCase(Locale.US)
								.contains("uplynk.com")) {
					// This is Uplynk video
					activeClass = VideoPlayerActivity.class;
				} 

				if (activeClass != null) {
					bundle.putString("contentId", feedItem.getId());
					bundle.putString("mediaUrl", mediaSrc);
					bundle.putParcelable("feed", feedItem);
					intent.setClass(context, activeClass);
					intent.putExtras(bundle);
					// FLAG_ACTIVITY_NEW_TASK is set on the player intent before launch.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Builds, but does not show, a dialog asking the user to enable location providers. Tapping
	 * outside does not close it, so it ends through a button or the back key.
	 */
	public static AlertDialog getLocationSourceDialog(final Activity context,
			final LocationCallback callback) {
		AlertDialog dialog = null;
		final HoloAlertDialogBuilder LCSourceDialogBuilder = new HoloAlertDialogBuilder(
				context);
		LCSourceDialogBuilder
				.setMessage("Would you like to enable your GPS or Wireless Network location provider?");
		LCSourceDialogBuilder.setTitle("Location Provider Disabled");
		// Records which button was pressed. Positive appends "true" and negative appends "false",
		// each before dismiss(), so the dismiss listener can read the choice.
		final StringBuffer settingsSourceClick = new StringBuffer();
		LCSourceDialogBuilder.setPositiveButton("Go To Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						settingsSourceClick.append(true);
						dialog.dismiss();
						// A failed settings launch is swallowed, and onUserOpenedSettings is still
						// called from the finally block.
						try {
							Intent myIntent = new Intent(
									android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							context.startActivityForResult(myIntent, 0);
						} catch (Exception e) {
							// startActivity error
						} finally {
							if (callback != null) {
								callback.onUserOpenedSettings();
							}
						}
					}
				});
		LCSourceDialogBuilder.setNegativeButton("Dismiss",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						settingsSourceClick.append(false);
						dialog.dismiss();
						if (callback != null) {
							callback.onUserDismissedDialog();
						}
					}
				});
		
		dialog = LCSourceDialogBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        @Override
	        public void onDismiss(DialogInterface dialog) {
	            if (callback != null) {
	            	// parseBoolean gives true only for "true", so dismissal by back key and the
	            	// negative button both report false.
	            	boolean isSettingsResult = Boolean.parseBoolean(settingsSourceClick.toString());
	            	callback.onDismissListenerFired(isSettingsResult);
	            }
	        }
	    });	
		
		return dialog;
	}

	/**
	 * Plays a video in a Web Browser with Feed's link
	 * 
	 * @param context
	 *            Activity
	 * @param feedItem
	 *            IRssFeedItem which has video
	 */
	public static void playVideoInWebBrowser(Activity context,
			IRssFeedItem feedItem) {
		// Hands the feed link to any app that handles ACTION_VIEW; it does nothing when the item
		// or its link is null.
		if (feedItem != null && feedItem.getLink() != null) {
			String url = feedItem.getLink().toString();
			Uri uri = Uri.parse(url);

			Bundle extras = new Bundle();

			Intent intent = new Intent();
			extras.putString("webviewTitle", feedItem.getTitle());

			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			context.startActivity(intent);
		}

	}

	/**
	 * Callback interface to handle GPS Source settings dialog's events
	 */
	public interface LocationCallback {
		void onDismissListenerFired(boolean isExitingWithSettings);
		void onUserOpenedSettings();
		void onUserDismissedDialog();
	}

}
