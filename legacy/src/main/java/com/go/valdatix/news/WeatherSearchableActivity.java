/*
 * Lets the user search for a weather location, lists the matches and saves the one they tap. A
 * search intent's query is URL-encoded and handed to a background task, which fetches a JSON array
 * and turns each entry into a WeatherSearchedResults. These are kept in mResults and shown through
 * the LocationResults adapter. Tapping a row stores that city in the saved-location DAO unless its
 * city id is already stored, returns the entry's JSON as the activity result, then runs a weather
 * lookup task whose completion finishes the activity.
 */
package com.go.valdatix.news;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.news.analytics.TrackingManager;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.model.WeatherSearchedResults;
import com.go.valdatix.news.model.db.WeatherSavedLocationDAO;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.news.util.ParseJSON;
import com.go.valdatix.util.Log;
import com.go.valdatix.util.PersistentCache;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherSearchableActivity extends SherlockListActivity {
	private static final String TAG = "WeatherSearchableActivity";
	private WeatherSavedLocationDAO mDataSource;
	private LocationResults mAdapter;
	private ProgressBar mProgressBar;
	private TextView mNoResultText;
	private LayoutInflater mInflater;
	/**
	 * Replaced by each completed search; the click handler indexes it by list position, so it must
	 * be the same array the current adapter shows.
	 */
	private WeatherSearchedResults[] mResults;
	private Context mContext;
	/**
	 * Kept so a newer query can cancel the search still running.
	 */
	private DoSearchBackgroundTask mDoSearchTask;
	private SharedPreferences mPref;
	/**
	 * Created once and reused; each saved selection puts its "searchedJsonResult" extra here
	 * before setResult.
	 */
	private Intent mResultIntent;
	/**
	 * Written by the click handler before DoWeatherLookupTask starts and read by that task on its
	 * background thread.
	 */
	private WeatherSearchedResults mSelectedResult;
	/**
	 * Set to true by queryForSearchResults and copied onto every parsed result, where it decides
	 * whether a row shows the zip code.
	 */
	protected boolean mNationalSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_location_searchable);

		mContext = this;
		mInflater = LayoutInflater.from(this);
		mResultIntent = new Intent();

		ActionBar actionBar = getSupportActionBar();
		AppUtility.setActionBarBg(mContext, actionBar);
		
		mProgressBar = (ProgressBar) findViewById(R.id.searchable_results_list_progress);
		mNoResultText = (TextView) findViewById(R.id.searchable_results_list_info);
		mPref = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

		// Starts with the list, spinner and no-result text all hidden, so nothing shows before a
		// search begins.
		showNothing();

		mDataSource = new WeatherSavedLocationDAO(mContext);
		// The data source is opened only here and closed in onPause when finishing, or in
		// onDestroy otherwise, so it stays open for the whole life of the activity.
		mDataSource.open();

		// Only an ACTION_SEARCH intent starts a search; after that, the search UI is opened so the
		// user can type a query.
		handleIntent(getIntent());
		onSearchRequested();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add("Search");
		item.setIcon(R.drawable.ic_action_search).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			ret = true;
		} else {  //the item here should be search
			// Any item other than home opens the search UI.
			onSearchRequested();
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so later getIntent calls see this newest search and not the
		// launching one.
		setIntent(intent);
		handleIntent(intent);
		onSearchRequested();
	}

	@Override
	public void onPause() {
		super.onPause();
		//only close the database when this activity is being closed
		if (isFinishing()) {
			if (mDataSource != null) 
				mDataSource.close();
		}
	}

	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		//a finishing activity already closed the database in onPause
		if (!isFinishing() && mDataSource != null)
			mDataSource.close();
		super.onDestroy();
	}

	private void handleIntent(Intent intent) {
		// Other actions are ignored, e.g. a plain launch only opens the search UI from onCreate.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			doMySearch(query);
		}
	}

	//
	// Handle UI show/hide
	//
	private void showList() {
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		// Dismisses the search UI so the results list is not covered.
		searchManager.stopSearch();
		getListView().setVisibility(View.VISIBLE);
		mNoResultText.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
	}

	private void showNoResult() {
		mNoResultText.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		getListView().setVisibility(View.GONE);
	}

	private void showProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
		mNoResultText.setVisibility(View.GONE);
		getListView().setVisibility(View.GONE);
	}

	//clear all the views
	private void showNothing() {
		mProgressBar.setVisibility(View.GONE);
		mNoResultText.setVisibility(View.GONE);
		getListView().setVisibility(View.GONE);
	}

	private void doMySearch(String query) {
		showProgress();
		// The text is encoded first, e.g. "New York" becomes "New%20York".
		queryForSearchResults(Uri.encode(query));

		//OnClickListener for each item in the list
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				WeatherSearchedResults result = null;
				mSelectedResult = mResults[position];
				final String selectedCityId = mSelectedResult.getCityId();

				// A city id that is already saved only shows a toast; no result is set and the
				// activity stays open.
				WeatherSearchedResults savedResult = mDataSource.getLocation(selectedCityId);
				if (savedResult == null) {
					result = mSelectedResult;
					final String searchedJsonResultWithZip = result.getJson();
					boolean previouslySaved = false;

					// Computed before the insert, so it only counts locations saved earlier; the
					// first saved location becomes the preferred city.
					if (mDataSource.getAllLocations().size() > 0)
						previouslySaved = true;

					if (mDataSource.getLocation(mSelectedResult.getCityId()) == null) {
						mDataSource.insertLocation(mSelectedResult, true);
					}

					//the first saved location becomes the preferred one
					if (!previouslySaved) {
						SharedPreferences.Editor editor = mPref.edit();
						editor.putString("preferred_weather_cityId", mSelectedResult.getCityId());
						editor.apply();
					}


					mResultIntent.putExtra("searchedJsonResult", searchedJsonResultWithZip);
					setResult(Activity.RESULT_OK, mResultIntent);
					// The lookup task finishes the activity, so the result set just above is what
					// the caller receives.
					new DoWeatherLookupTask().execute();
				}
				else {
					Toast.makeText(mContext, "Location has already being added.", Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * Starts the background location search for the given query.
	 * @param query the URL-encoded search text
	 */
	protected void queryForSearchResults(String query) {
		TrackingManager.getInstance(this
				.getApplication()).trackPageView(this,
						"National Weather Lookup");
		mNationalSearch = true;

		// A cancelled AsyncTask skips onPostExecute, so a slower earlier query cannot replace the
		// newer list.
		if (mDoSearchTask != null)
			mDoSearchTask.cancel(true);

		mDoSearchTask = new DoSearchBackgroundTask();
		mDoSearchTask.execute(query);
	}

	/**
	 * Reads the array passed in rather than ArrayAdapter's own list, so getCount and getItem must
	 * be overridden to use it.
	 */
	private class LocationResults extends ArrayAdapter<Object> {

		private WeatherSearchedResults results[];

		public LocationResults(Context context, int resource, int textViewResourceId, WeatherSearchedResults[] mResults) {
			super(context, resource, textViewResourceId);
			results = mResults;
		}

		@Override
		public int getCount() {
			return results.length;
		}

		@Override
		public WeatherSearchedResults getItem(int position) {
			return results[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates and tags a holder only for a new row; recycled rows reuse the TextView
			// stored in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_items_single_with_title, null);
				holder = new ViewHolder();

				holder.tv = (TextView) convertView.findViewById(R.id.list_item_single_main_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// National results show location and zip, e.g. "Springfield" and "12345" give
			// "Springfield, 12345"; other results show the location alone.
			if (getItem(position).isNational())
				holder.tv.setText(getItem(position).getLocation() + ", " + getItem(position).getZipCode());
			else
				holder.tv.setText("" + getItem(position).getLocation());

			return convertView;
		}

		public class ViewHolder {
			public TextView tv;
		}
	};

	//
	// Background Tasks
	//
	private class DoSearchBackgroundTask extends AsyncTask<String, Integer, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... params) {
			// The single parameter is the URL-encoded query from queryForSearchResults.
			String query = params[0];
			JSONArray resultsArray = null;
			try {
				// Any exception leaves the array null, which onPostExecute shows as the no-result
				// text.
				resultsArray = ParseJSON.getLocationByQuery(mContext, query);
			} catch (Exception e) {
			}
			return resultsArray;
		}

		@Override
		protected void onPostExecute(JSONArray resultsArray) {
			Log.d(TAG, "Done searching for results ...");

			if (resultsArray != null) {
				try {
					// Each entry must have every key read below; a missing key throws, and the
					// catch below shows the no-result text.
					int numEntries = resultsArray.length();
					mResults = new WeatherSearchedResults[numEntries];

					for (int i = 0; i < numEntries; i++) {
						JSONObject c = resultsArray.getJSONObject(i);
						String url = c.getString("zipCode");

						mResults[i] = new WeatherSearchedResults();
						mResults[i].setLocation(c.getString("query"));
						mResults[i].setCityId(c.getString("cityId"));
						mResults[i].setCityName(c.getString("cityName"));
						mResults[i].setStateName(c.getString("stateName"));
						mResults[i].setCountryName(c.getString("countryName"));
						mResults[i].setZipCode(url);
						// The whole entry is kept as JSON so a selected result can be returned to
						// the caller unchanged.
						mResults[i].setJson(c.toString());
						mResults[i].setNational(mNationalSearch);
					}

					// An empty JSON array gives a zero-length array here, so the list is shown
					// with no rows rather than the no-result text.
					if (mResults != null) {
						mAdapter = new LocationResults(mContext, R.layout.list_items_single_with_title, R.id.list_item_single_main_title, mResults);
						setListAdapter(mAdapter);
						showList();
					} else {
						Log.e(TAG, "Hmm? mResult is null? How?");
						showNoResult();
					}

				} catch (Exception e) {
					Log.e(TAG, "Error parsing json result", e);
					showNoResult();
				}

			} else {
				Log.e(TAG, "Json result is null");
				showNoResult();
			}

		}
	}

	private class DoWeatherLookupTask extends AsyncTask<Void, Void, WeatherInfo> {
		@Override
		protected WeatherInfo doInBackground(Void... params) {
			WeatherInfo info = null;

			try {
				WeatherSearchedResults result = mSelectedResult;

				// The cache is checked first. Only on a miss is the configured feed URL used, with
				// the city id appended twice, e.g. id "123" adds "&cityId=123&location=123".
				info = PersistentCache.getCachedWeatherInfo(result.getCityId());
				if (info == null) {	//not in the cache, fetch in on the live server.
					String weatherUrl = Configuration.getInstance(getApplication()).getWeather().forecastFeedURL;
					String id = result.getCityId();
					info = AppUtility.fetchWeatherNow(weatherUrl + "&cityId=" + id + "&location=" + id);
				}
			} catch (Exception e) { 
				// A failed lookup leaves info null, and the task still completes.
				e.printStackTrace();
			}

			return info;
		}

		@Override
		protected void onPostExecute(WeatherInfo result) {
			// Finishes whether or not the lookup succeeded; the result was already set by the
			// click handler.
			finish();
		}
	}

}
