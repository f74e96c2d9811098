package com.go.valdatix.news.service;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.go.valdatix.model.IMappable;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.news.R;
import com.go.valdatix.news.model.BreakingNews;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.model.WeatherSearchedResults;
import com.go.valdatix.news.model.db.WeatherSavedLocationDAO;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.news.xml.RssPullParser;
import com.go.valdatix.util.Log;
import com.go.valdatix.util.PersistentCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The app's loaded data that outlives a screen: the weather feed's forecast sections, the alert
 * center's breaking news and live videos (reloaded when the alert center's TTL has passed), the
 * preferred city's current weather and the saved weather cities.
 */
public class PersistentService {
	private static final String TAG = "PersistentService";

	private static PersistentService instance;

	private final Application mApplication;
	private Map<String, IMappable> mForecastInfo;
	private ArrayList<BreakingNews> mBreakingNews;
	private ArrayList<BreakingNews> mLiveVideos;
	private WeatherInfo mPreferredConditions;

	private PersistentService(Application application) {
		mApplication = application;
	}

	public static synchronized PersistentService getInstance(Application application) {
		if (instance == null) {
			instance = new PersistentService(application);
		}
		return instance;
	}

	/** The weather feed's analytics, video, doppler and text sections; loaded once unless force. */
	public synchronized Map<String, IMappable> parseWeatherForecastInfo(boolean force) {
		if (mForecastInfo == null || force) {
			Configuration config = Configuration.getInstance(mApplication);
			if (config.getWeather() != null && config.getWeather().forecastFeedURL != null) {
				try {
					mForecastInfo = new RssPullParser(config.getWeather().forecastFeedURL).parseAllForecastInfo();
				} catch (Exception e) {
					Log.e(TAG, "Error loading the weather forecast info", e);
				}
			}
		}
		return mForecastInfo;
	}

	/**
	 * The alert center's breaking news. Without a callback they are loaded now when none are
	 * loaded or the alert center's TTL has passed; with one, they are loaded on another thread,
	 * the callback is told, and the items loaded so far are returned.
	 */
	public ArrayList<BreakingNews> parseBreakingNews(ParsingCallback callback) {
		return parseAlerts(false, callback);
	}

	/** The alert center's live videos, loaded as parseBreakingNews loads the breaking news. */
	public ArrayList<BreakingNews> parseLiveVideos(ParsingCallback callback) {
		return parseAlerts(true, callback);
	}

	private ArrayList<BreakingNews> parseAlerts(final boolean live, final ParsingCallback callback) {
		if (callback == null) {
			synchronized (this) {
				Configuration.AlertCenter alertCenter = Configuration.getInstance(mApplication).getAlertCenter();
				if ((live ? mLiveVideos : mBreakingNews) == null || alertCenter == null || alertCenter.isExpired()) {
					try {
						loadAlerts(live);
					} catch (Exception e) {
						Log.e(TAG, "Error loading the alert center", e);
					}
				}
				return live ? mLiveVideos : mBreakingNews;
			}
		}
		new Thread() {
			@Override
			public void run() {
				try {
					synchronized (PersistentService.this) {
						loadAlerts(live);
					}
					callback.onParsingComplete(live ? mLiveVideos : mBreakingNews);
				} catch (Exception e) {
					Log.e(TAG, "Error loading the alert center", e);
					callback.onParsingError(live ? mLiveVideos : mBreakingNews, e);
				}
			}
		}.start();
		return live ? mLiveVideos : mBreakingNews;
	}

	private void loadAlerts(boolean live) throws Exception {
		Configuration.AlertCenter alertCenter = Configuration.getInstance(mApplication).getAlertCenter();
		String feed = alertCenter == null ? null : live ? alertCenter.liveFeed : alertCenter.alertFeed;
		if (TextUtils.isEmpty(feed)) {
			return;
		}
		ArrayList<BreakingNews> items = new RssPullParser(feed).parseAlertCenter("", null, -1);
		if (live) {
			mLiveVideos = items;
		} else {
			mBreakingNews = items;
			alertCenter.resetTTL();
		}
	}

	/** The current weather shown in the action bars: the preferred city's, or the set one. */
	public WeatherInfo getPreferredCurrentConditions() {
		if (mPreferredConditions == null) {
			return PersistentCache.getCachedWeatherInfo(prefs().getString("preferred_weather_cityId", mApplication.getString(R.string.cityId)));
		}
		return mPreferredConditions;
	}

	public void setPreferredCurrentConditions(WeatherInfo weatherInfo) {
		mPreferredConditions = weatherInfo;
	}

	/**
	 * The ids of the weather cities in the user's order ("sorted_weather_cityId"), then the saved
	 * ones not in it; with none saved, the preferred (or the station's) city.
	 */
	public ArrayList<String> getSortedWeatherCityIds() {
		ArrayList<String> ids = new ArrayList<String>();
		String sorted = prefs().getString("sorted_weather_cityId", null);
		if (!TextUtils.isEmpty(sorted)) {
			ids.addAll(Arrays.asList(sorted.split(",")));
		}
		WeatherSavedLocationDAO dao = new WeatherSavedLocationDAO(mApplication);
		dao.open();
		try {
			List<WeatherSearchedResults> saved = dao.getAllLocations();
			for (WeatherSearchedResults location : saved) {
				if (!ids.contains(location.getCityId())) {
					ids.add(location.getCityId());
				}
			}
		} finally {
			dao.close();
		}
		if (ids.isEmpty()) {
			ids.add(prefs().getString("preferred_weather_cityId", mApplication.getString(R.string.cityId)));
		}
		return ids;
	}

	/** The weather of each city of getSortedWeatherCityIds, from the cache or the weather feed. */
	public ArrayList<WeatherInfo> getWeatherInfos() {
		ArrayList<WeatherInfo> infos = new ArrayList<WeatherInfo>();
		Configuration.Weather weather = Configuration.getInstance(mApplication).getWeather();
		for (String cityId : getSortedWeatherCityIds()) {
			WeatherInfo info = PersistentCache.getCachedWeatherInfo(cityId);
			if (info == null && weather != null) {
				info = AppUtility.fetchWeatherNow(weather.forecastFeedURL + "&cityId=" + cityId + "&location=" + cityId);
			}
			if (info != null) {
				infos.add(info);
			}
		}
		return infos;
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(mApplication);
	}

	/** Told when an alert center feed has been loaded on another thread. */
	public interface ParsingCallback {
		void onParsingComplete(ArrayList<BreakingNews> items);

		void onParsingError(ArrayList<BreakingNews> items, Exception e);
	}
}
