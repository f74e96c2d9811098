/*
 * Looks up locations for a search string. It fetches the response text over HTTP from a root URL
 * and turns it into a JSONArray. The root is the QA value when the app is debug-signed or
 * debuggable. A list response is parsed as is, while a single object, as returned for zip codes,
 * is wrapped in a one-element array so callers handle both the same way.
 */
package com.go.valdatix.news.util;

import android.content.Context;
import android.util.Log;

import com.go.valdatix.news.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ParseJSON {

	private static final String TAG = "ParseJSON";

	/**
	 * Return location names or info when searching by query
	 * 
	 * @return a JSONArray of the found locations, or null
	 */
	public static JSONArray getLocationByQuery(Context context,
			String locationQueryStr) {
		// Stays null for a null context, an empty or unrecognized response, or any parsing error,
		// so callers must check for null.
		JSONArray jArray = null;

		if (context == null) {
			return jArray;
		}

		String result = retrieveSearchedLocationResult(context,
				locationQueryStr);

		try {
			if (result != null) {
				if (result.startsWith("[")) {
					// Array of locations [city, state]
					jArray = new JSONArray(result);
				} else if (result.startsWith("{")) {
					// e.g. {"query":"63042","zipCode":"63042"} for zip codes

					JSONObject jObject = new JSONObject(result);
					// getString throws when "zipCode" or "query" is missing; the catch below then
					// leaves the result null.
					String zip = jObject.getString("zipCode");

					String query = jObject.getString("query");
					Log.i(TAG, "Query: " + query);
					Log.i(TAG, "ZipCode: " + zip);

					jArray = new JSONArray();
					jArray.put(jObject);

				}
			}
		} catch (Exception e) {
			Log.e(TAG, "location json parsing..", e);
			// Error in parsing
		}
		return jArray;
	}

	public static String retrieveSearchedLocationResult(Context context,
			String locationQueryStr) {
		// Lines are appended without separators. Any failure leaves the builder as it stands, so a
		// non-200 status or connection error returns an empty string.
		StringBuilder builder = new StringBuilder();
		// get the cdnRoot url
		String root = context.getResources().getString(R.string.cdnRoot);
		String locationFinderPath = context.getResources().getString(
				R.string.location_finder_path);

		if (AppUtility.signedWithDebugKey(context)
				|| AppUtility.isDebuggable(context)) {
			root = context.getResources().getString(R.string.cdnRoot_QA);
		}

		// The query string is appended directly after the finder path.
		String URL = root + locationFinderPath + locationQueryStr;
		Log.d(TAG, URL);

		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(com.go.valdatix.xml.BaseRssParser.localUrl(URL));
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
				} finally {
					reader.close();
				}
			} else {
				Log.e(TAG, "Failed to download file");
			}
		} catch (ClientProtocolException e) {
			// Connection issues
			Log.e(TAG, "location searching..", e);
		} catch (IOException e) {
			Log.e(TAG, "location searching..", e);
			// Connection issues
		} finally {
			// Shutdown runs on every path, releasing the client's connections even after an
			// exception.
			client.getConnectionManager().shutdown();
		}

		return builder.toString();
	}

}
