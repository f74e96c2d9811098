package com.go.valdatix.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of the feed parsers: holds the feed url and opens it. Every feed the app reads (config,
 * sections, stories, alerts, weather) is opened here.
 */
public abstract class BaseRssParser implements IRssParser {

	/**
	 * System property with the base url of the feed server (e.g. http://127.0.0.1:8080/): when
	 * set, the scheme and host of every feed url are replaced by it, the path and query kept.
	 */
	public static final String FEED_SERVER = "legacy.feedServer";

	private static final int TIMEOUT_MS = 15000;

	private final String mFeedUrl;

	public BaseRssParser(String feedUrl) {
		mFeedUrl = feedUrl;
	}

	/** The url to open for a feed url: moved to the feed server when FEED_SERVER is set. */
	public static String localUrl(String url) {
		String server = System.getProperty(FEED_SERVER);
		if (server == null || url == null) {
			return url;
		}
		return url.replaceFirst("^https?://[^/]*/?", server.endsWith("/") ? server : server + "/");
	}

	protected InputStream getInputStream() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(localUrl(mFeedUrl)).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			return connection.getInputStream();
		} catch (IOException e) {
			throw new RuntimeException("cannot open feed " + mFeedUrl, e);
		}
	}
}
