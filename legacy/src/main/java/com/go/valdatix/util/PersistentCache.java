/*
 * Keeps feed, story, content and weather objects in static maps and fields, so they are shared
 * process-wide for as long as the class is loaded. Each cache* method stores a value under a
 * string key, usually a URL, and the matching getter returns it or null when absent. Storing again
 * under the same key replaces the old value. The shown code does no disk I/O. clearAll empties the
 * maps, and clearSparseFeed drops one sparse feed entry.
 */
package com.go.valdatix.util;

import android.util.Log;
import android.util.SparseArray;

import com.go.valdatix.model.FullStoryItem;
import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.model.RssItem;
import com.go.valdatix.model.weather.DopplerInfo;
import com.go.valdatix.model.weather.ForecastInfo;
import com.go.valdatix.model.weather.WeatherInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PersistentCache {
	private static final String TAG = "PersistentCache";
	public static final String USER_ZIP_PREFS = "UserZipPrefs";
	
	/**
	 * The maps hold the caller's objects themselves, so later changes to a cached list show up for
	 * every reader.
	 */
	private static final Map<String, FullStoryItem> fullStoryDepot = new HashMap<String, FullStoryItem>();
	private static final Map<String, ArrayList<RssItem>> messagesDepot = new HashMap<String, ArrayList<RssItem>>();
	private static final Map<String, ArrayList<IRssFeedItem>> contentItemsDepot = new HashMap<String, ArrayList<IRssFeedItem>>();
	private static final Map<String, SparseArray<ArrayList<IRssFeedItem>>> sparseContentItemsDepot = new HashMap<String, SparseArray<ArrayList<IRssFeedItem>>>();
	private static final Map<String, IRssFeedItem> contentItemDepot = new HashMap<String, IRssFeedItem>();
	private static final Map<String, WeatherInfo> weatherInfoDepot = new HashMap<String, WeatherInfo>();
	
	/* single caches */
	private static ForecastInfo forecastInfo;
	/**
	 * These two single values are not reset by clearAll; only their setters change them.
	 */
	private static DopplerInfo dopplerInfo;
	
	public static ForecastInfo getForecastInfo() {
		return forecastInfo;
	}

	public static void setForecastInfo(ForecastInfo forecastInfo) {
		PersistentCache.forecastInfo = forecastInfo;
	}

	public static DopplerInfo getDopplerInfo() {
		return dopplerInfo;
	}

	public static void setDopplerInfo(DopplerInfo dopplerInfo) {
		PersistentCache.dopplerInfo = dopplerInfo;
	}

	public static void cacheWeatherInfo(String id, WeatherInfo info) {
		weatherInfoDepot.put(id, info);
	}
	
	public static WeatherInfo getCachedWeatherInfo(String id) {
		return weatherInfoDepot.get(id);
	}

	public static void cacheFullStory(String url, FullStoryItem item) {
		fullStoryDepot.put(url, item);
	}

	public static FullStoryItem getCachedFullStory(String url) {
		return fullStoryDepot.get(url);
	}

	public static void cacheFeedMessages(String url, ArrayList<RssItem> items) {
		messagesDepot.put(url, items);
	}

	/**
	 * Reads the map filled by cacheFeedMessages, so the lookup key must be the same string passed
	 * there as url.
	 */
	public static ArrayList<RssItem> getCachedFeedMessages(String domain) {
		return messagesDepot.get(domain);
	}
	
	public static void cacheFeedContentItems(String url, ArrayList<IRssFeedItem> items) {
		contentItemsDepot.put(url, items);
	}

	public static ArrayList<IRssFeedItem> getCachedFeedContentItems(String url) {
		ArrayList<IRssFeedItem> test = contentItemsDepot.get(url);
		return test;
	}
	
	public static void cacheContentItem(String url, IRssFeedItem item) {
		contentItemDepot.put(url, item);
	}

	public static IRssFeedItem getCachedContentItem(String url) {
		return contentItemDepot.get(url);
	}
	
	public static SparseArray<ArrayList<IRssFeedItem>> getCachedSparseFeedContentItems(
			String url) {
		// Returns null when nothing has been cached under this url.
		SparseArray<ArrayList<IRssFeedItem>> test = sparseContentItemsDepot.get(url);
		return test;
	}
	
	public static void cacheSparseFeedContentItems(final String url,
			final SparseArray<ArrayList<IRssFeedItem>> items) {
		sparseContentItemsDepot.put(url, items);
	}
	
	/**
	 * Clears the six maps only; the forecast and Doppler values survive.
	 */
	public static void clearAll() {
		try {
			fullStoryDepot.clear();
			messagesDepot.clear();
			contentItemsDepot.clear();
			sparseContentItemsDepot.clear();
			contentItemDepot.clear();
			weatherInfoDepot.clear();
		} catch (Exception e) {
			
		}
	}
	
	public static void clearSparseFeed(String url) {
		SparseArray<ArrayList<IRssFeedItem>> removeMe = 
			sparseContentItemsDepot.remove(url);
		// Removing a url that was never cached leaves the maps unchanged and logs nothing.
		if (removeMe != null) {
			Log.d(TAG, "expiring feed from cache");
		}
	}
	
}
