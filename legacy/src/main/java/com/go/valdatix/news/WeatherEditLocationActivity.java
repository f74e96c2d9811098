/*
 * Backs a settings screen for weather locations: the user can switch automatic current-location
 * weather on or off, reorder saved locations by dragging, and delete them from a long-press menu.
 * Saved locations come from the DAO and are ordered by the comma-separated city ids in the
 * "sorted_weather_cityId" preference. Edits are reported to the calling activity through one
 * shared result intent carrying "userLocation", "userZipcode" and "deletedLocation" extras. Only
 * when the activity is finishing does onPause write the chosen city, detection flag and order back
 * to preferences, possibly start a background weather fetch, and close the DAO that onCreate
 * opened.
 */
package com.go.valdatix.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import com.go.valdatix.news.views.TouchInterceptor;
import com.go.valdatix.services.ApplicationServices;
import com.go.valdatix.services.LocationService;
import com.go.valdatix.util.Log;
import com.go.valdatix.util.PersistentCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WeatherEditLocationActivity extends SherlockListActivity {

  private static final String TAG = "WeatherEditLocationActivity";

  private TouchInterceptor mListView;
  private WeatherEditLocationActivity mContext;
  private boolean mDetectUserLocation;
  private ToggleButton mUserLocationToggler;
  private TextView mSelectedLocationInfo;
  private Intent mResultIntent;
  private String mSelectedCityId;
  private WeatherSavedLocationDAO mDataSource;
  private List<WeatherSearchedResults> mSavedList;
  private SavedLocationAdapter mAdapter;
  private SharedPreferences mPref;
  private ArrayList<String> mDeletedICityIds;
  private TextView mHowtoDeleteText;

  /**
   * Moves the dragged item by shifting every item between the two positions one step toward the
   * start position, then placing the item at the drop position. For from=1, to=3: direction is 1,
   * so slot 1 takes slot 2 and slot 2 takes slot 3, and slot 3 gets the item; for from=3, to=1 the
   * shift runs the other way. If from equals to, the loop does not run and the item is put back in
   * place.
   */
  private TouchInterceptor.DropListener mDropListener = new TouchInterceptor.DropListener() {
    @Override
    public void drop(int from, int to) {
      Log.d(TAG, "Droplisten from:" + from + " to:" + to);
      int direction = -1;
      int loop_start = from; // inclusive
      int loop_end = to; // exclusive
      if (from < to) {
        direction = 1;
      }

      WeatherSearchedResults target = mSavedList.get(from);
      for (int i = loop_start; i != loop_end; i += direction) {
        WeatherSearchedResults tmp = mSavedList.get(i + direction);
        mSavedList.set(i, tmp);
      }
      mSavedList.set(to, target);

      // Reports the change to the caller using the same intent as the other edits; the new order
      // itself is saved only by onPause.
      setResult(Activity.RESULT_OK, mResultIntent);

      Log.d(TAG, "Changed array is:" + Arrays.toString(mSavedList.toArray()));

      mAdapter.notifyDataSetChanged();
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.weather_location_edit);

    mContext = this;

    final ActionBar actionBar = getSupportActionBar();
    AppUtility.setActionBarBg(mContext, actionBar);
    actionBar.setDisplayHomeAsUpEnabled(true);

    // All settings keys read and written here live in the default shared preferences.
    mPref = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
    mResultIntent = new Intent();
    mDeletedICityIds = new ArrayList<String>();

    mDetectUserLocation = mPref.getBoolean("DetectUserLocation", false);
    mSelectedLocationInfo = (TextView) findViewById(R.id.settings_weather_selected_location_info);
    mSelectedLocationInfo.setText("");

    final LinearLayout autoLocationLayout =
        (LinearLayout) findViewById(R.id.settings_weather_auto_location_detect);
    TextView mainTitle =
        (TextView) autoLocationLayout.findViewById(R.id.settings_navigation_main_title);
    TextView subTitle =
        (TextView) autoLocationLayout.findViewById(R.id.settings_navigation_sub_title);
    mUserLocationToggler = (ToggleButton) autoLocationLayout.findViewById(R.id.toggle_button_btn);
    mUserLocationToggler.setChecked(mDetectUserLocation);
    mainTitle.setText("Automatic");
    subTitle.setText("Weather For My Current Location");

    // The automatic-location row is shown only when a Geocoder backend exists; otherwise it is
    // hidden and gets no click listener, but onPause still reads the toggle's initial checked
    // state.
    if (Geocoder.isPresent()) {
      // The zipcode and its cached weather are read once, and the click listener below keeps these
      // values, so the text shown does not change for the life of this activity.
      final String userZipcode =
          mPref.getString("last_known_detected_zipcode", "");
      final WeatherInfo userWeather = PersistentCache.getCachedWeatherInfo(userZipcode);

      mUserLocationToggler.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          mDetectUserLocation = mUserLocationToggler.isChecked();
          Log.d(TAG, "User location checked? " + mDetectUserLocation);
          setUserLocationInfo(userWeather, userZipcode);

          if (mDetectUserLocation) {
            TrackingManager.getInstance(mContext.getApplication()).trackEvent(mContext,
                "enableUserLocation");

            // A null provider name means there is no usable location source, so the user is asked
            // to choose one.
            if (LocationService.getProviderName() == null) {
              Dialog dialog = AppUtility.getLocationSourceDialog(mContext, null);
              dialog.show();
            }
          } else {
            TrackingManager.getInstance(mContext.getApplication()).trackEvent(mContext,
                "disableUserLocation");
          }
          // The toggle state and zipcode ride on the shared result intent, so a later deletion or
          // reorder still reports them.
          mResultIntent.putExtra("userLocation", mDetectUserLocation);
          mResultIntent.putExtra("userZipcode", userZipcode);
          setResult(Activity.RESULT_OK, mResultIntent);
        }
      });

      setUserLocationInfo(userWeather, userZipcode);

    } else {
      autoLocationLayout.setVisibility(View.GONE);
    }

    mHowtoDeleteText = (TextView) findViewById(R.id.settings_weather_remove_howto);
    mDataSource = new WeatherSavedLocationDAO(mContext);
    mDataSource.open();
    List<WeatherSearchedResults> temp = mDataSource.getAllLocations();
    // Example: with the preference "B,A" and the DAO returning [A, B, C], the id loop gives [B, A]
    // and the second loop appends C, giving [B, A, C]. Ids with no stored location are skipped,
    // and ids are matched without regard to case.
    String sortedCityIds = mPref.getString("sorted_weather_cityId", null);

    mSavedList = new ArrayList<WeatherSearchedResults>();
    if (TextUtils.isEmpty(sortedCityIds)) {
      // if no global sorting done, just add
      mSavedList.addAll(temp);
    } else {
      String[] sortedIds = sortedCityIds.split(",");
      for (int i = 0; i < sortedIds.length; i++) {
        for (WeatherSearchedResults result : temp) {
          if (result.getCityId().equalsIgnoreCase(sortedIds[i])) {
            // add when corresponding cityId found
            mSavedList.add(result);
            break;
          }
        }
      }
      // any initial global sorting might not have all objects, so, add the newly added ones
      for (int i = 0; i < temp.size(); i++) {
        // Uses the equality of WeatherSearchedResults to find locations that the stored order did
        // not cover.
        if (!mSavedList.contains(temp.get(i))) {
          mSavedList.add(temp.get(i));
        }
      }
    }

    // ArrayAdapter keeps mSavedList itself as its backing list, so in-place edits from the drop
    // listener and from removal show up after notifyDataSetChanged.
    mAdapter =
        new SavedLocationAdapter(this, R.layout.list_items_with_draggable_button,
            R.id.list_items_draggable_title, mSavedList);
    // The layout's list view has to be a TouchInterceptor for this cast to succeed and for
    // drag-and-drop to work.
    mListView = (TouchInterceptor) getListView();
    mListView.setDropListener(mDropListener);
    registerForContextMenu(mListView);

    mListView.setAdapter(mAdapter);
  }


  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    // A tap only shows the location text in a toast; it does not select that location.
    String selection = mSavedList.get(position).toString();
    Toast.makeText(this, selection, Toast.LENGTH_SHORT).show();
  }

  /**
   * Cached in each row's tag so recycled rows skip the findViewById lookup.
   */
  static class ViewHolder {
    WeatherSearchedResults location;
    TextView title;
  }

  private class SavedLocationAdapter extends ArrayAdapter<WeatherSearchedResults> {

    public SavedLocationAdapter(Context context, int resource, int textViewResourceId,
        List<WeatherSearchedResults> savedList) {
      super(context, resource, textViewResourceId, savedList);
      // Shows the how-to-delete hint when there are locations; mHowtoDeleteText must be assigned
      // before the adapter is built, which onCreate does.
      if (savedList.size() > 0) {
        mHowtoDeleteText.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      WeatherSearchedResults location = getItem(position);

      ViewHolder holder;
      // A null convertView means there is no recycled row, so a new one is inflated and tagged
      // with its holder.
      if (convertView == null) {
        holder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        convertView = inflater.inflate(R.layout.list_items_with_draggable_button, null);

        holder.title = (TextView) convertView.findViewById(R.id.list_items_draggable_title);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      if (holder != null) {
        holder.location = location;
        if (holder.title != null) {
          holder.title.setText(location.toString());
        }
      }

      return convertView;
    }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // No menu items are added; returning true still lets the action bar show its up button.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == android.R.id.home) {
      // Going up returns RESULT_OK with the intent only if something was deleted; otherwise the
      // result is RESULT_CANCELED.
      if (mDeletedICityIds.size() <= 0) {
        setResult(Activity.RESULT_CANCELED);
      } else {
        setResult(Activity.RESULT_OK, mResultIntent);
      }

      finish();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    // Builds the long-press menu only for the list, with the location name as header. Each item's
    // id is its index in menuItems, and onContextItemSelected depends on that.
    if (v.getId() == android.R.id.list) {
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
      WeatherSearchedResults savedItem = mSavedList.get(info.position);
      menu.setHeaderTitle(savedItem.toString());
      String[] menuItems = {"Delete"};
      for (int i = 0; i < menuItems.length; i++) {
        menu.add(Menu.NONE, i, i, menuItems[i]);
      }

    }
  }

  @Override
  public boolean onContextItemSelected(android.view.MenuItem item) {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    int menuItemIndex = item.getItemId();
    String[] menuItems = {"Delete"};
    // The item id is used as an index into an identical array, so both arrays must stay in the
    // same order.
    String menuItemName = menuItems[menuItemIndex];
    WeatherSearchedResults savedItem = mSavedList.get(info.position);
    String listItemName = savedItem.toString();

    Log.d(TAG, String.format("Selected %s for item %s", menuItemName, listItemName));
    // "Delete" is the only item, so every selection removes the pressed location.
    removeFromSavedLocationList(savedItem);
    return true;
  }

  @Override
  public void onPause() {
    super.onPause();

    // Saving only while finishing means going into the background or a configuration change writes
    // nothing and keeps the DAO open.
    if (isFinishing()) {
      Log.d(TAG, "commit all changes and initiate a weatherInfo download if neccessary");

      SharedPreferences.Editor editor = mPref.edit();
      mDetectUserLocation = mUserLocationToggler.isChecked();
      // With detection on, the preferred city comes from the cached weather for the current
      // geolocated zipcode.
      if (mDetectUserLocation) {
        editor.putBoolean("DetectUserLocation", mDetectUserLocation);

        LocationService locationService =
            ApplicationServices.getInstance(getApplication()).getLocationService();
        String userZipcode = locationService.getGeoLocation() != null
            ? locationService.getGeoLocation().zipcode : null;
        // With no geolocation or an invalid zipcode, a new location request is started and no
        // preferred city or zipcode is written; the detection flag is still saved by the apply
        // after the order is written.
        if (locationService.getGeoLocation() == null || !AppUtility.isZipcodeValid(userZipcode)) {
          // @condition doesn't have valid user zipcode, will not update
          AppUtility.getLocationSourceDialog(mContext, null);
          locationService.obtainUserLocation(null);
        } else {
          // @condition have valid user zipcode, will update
          WeatherInfo weatherInfo = PersistentCache.getCachedWeatherInfo(userZipcode);
          if (weatherInfo != null) {
            editor.putString("preferred_weather_cityId", weatherInfo.getCityId());
          }
          editor.putString("last_known_detected_zipcode", userZipcode);
          editor.apply();
        }
      } else {

        // With detection off, the preferred city is the first saved location, then the configured
        // default city id, then the string resource.
        String defaultCityId;
        if (mSavedList.size() > 0) {
          // if more saved location, choose first one
          mSelectedCityId = mSavedList.get(0).getCityId();
        } else {
          // if not more saved location, choose default
          defaultCityId =
              Configuration.getInstance(getApplication()).getWeather().defaultCityId;
          if (TextUtils.isEmpty(defaultCityId)) {
            defaultCityId =
                getResources().getString(R.string.cityId);
          }
          mSelectedCityId = defaultCityId;
        }
        editor.putString("preferred_weather_cityId", mSelectedCityId);

        editor.putBoolean("DetectUserLocation", mDetectUserLocation);
        editor.apply();

        // Unlike the automatic branch, which looks up the cache by zipcode, this looks it up by
        // city id.
        WeatherInfo weatherInfo = PersistentCache.getCachedWeatherInfo(mSelectedCityId);

        // Weather is fetched in the background only when there is no cached entry or it has
        // expired. With city id 123 the URL becomes the forecast feed URL plus
        // "&cityId=123&location=123", and the editor is passed to the fetch.
        if (mSelectedCityId != null && (weatherInfo == null || weatherInfo.isExpired())) {
          // @condition if weatherInfo is either not there or expired
          String weatherUrl =
              Configuration.getInstance(getApplication()).getWeather().forecastFeedURL;
          weatherUrl =
              weatherUrl + "&cityId=" + mSelectedCityId + "&location=" + mSelectedCityId;
          AppUtility.fetchWeatherOnBackground(mContext, weatherUrl, null, editor);
        }

      }
      // update globally stored sorted cityId's
      String sortedCityIds = "";
      // Joins the current ids with commas in list order, for example [B, A, C] becomes "B,A,C". An
      // empty list stores "", which onCreate treats as no saved order.
      for (int i = 0; i < mSavedList.size(); i++) {
        String cityId = mSavedList.get(i).getCityId();
        if (!"".equals(sortedCityIds)) {
          sortedCityIds += "," + cityId;
        } else {
          sortedCityIds = cityId;
        }
      }

      editor.putString("sorted_weather_cityId", sortedCityIds);
      editor.apply();

      // The DAO is closed here when finishing and in onDestroy when not finishing, so each path
      // closes it once.
      if (mDataSource != null) {
        mDataSource.close();
      }
    }

    TrackingManager.getInstance(getApplication()).trackPauseActivity(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Asks again for a location source on every resume while detection is on and no provider is
    // available.
    if (mDetectUserLocation && LocationService.getProviderName() == null) {
      Dialog dialog = AppUtility.getLocationSourceDialog(mContext, null);
      dialog.show();
    }

    TrackingManager.getInstance(getApplication()).trackResumeActivity(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    TrackingManager.getInstance(getApplication()).trackStartActivity(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    TrackingManager.getInstance(getApplication()).trackStopActivity(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Covers destruction without finishing, where onPause skipped the close.
    if (!isFinishing() && mDataSource != null) {
      mDataSource.close();
    }
  }


  /**
   * With detection on and cached weather present, this sets mSelectedCityId and shows "[zip] City,
   * State", or "City, Country" when the zipcode is invalid. With detection on but no cached
   * weather, the text is left as it was. With detection off, the text is cleared. The view is made
   * visible in every case.
   */
  private void setUserLocationInfo(WeatherInfo userWeather, String userZipcode) {
    if (mDetectUserLocation) {
      if (userWeather != null) {
        mSelectedCityId = userWeather.getCityId();
        if (AppUtility.isZipcodeValid(userZipcode)) {
          mSelectedLocationInfo.setText("[" + userZipcode + "] " + userWeather.getCity() + ", "
              + userWeather.getState());
        } else {
          mSelectedLocationInfo
              .setText(userWeather.getCity() + ", " + userWeather.getCountry());
        }
      }
    } else {
      mSelectedLocationInfo.setText("");
    }
    mSelectedLocationInfo.setVisibility(View.VISIBLE);
  }

  /**
   * Deletes the location from the DAO, adds its id to the list of deleted ids sent back in
   * "deletedLocation", drops it from the shown list, and hides the delete hint once no rows are
   * left.
   */
  private void removeFromSavedLocationList(WeatherSearchedResults savedItem) {
    if (mDataSource != null && savedItem != null) {
      mDataSource.deleteLocation(savedItem);
    }
    mDeletedICityIds.add(savedItem.getCityId());
    mResultIntent.putStringArrayListExtra("deletedLocation", mDeletedICityIds);
    setResult(Activity.RESULT_OK, mResultIntent);
    // Removal matches by equality, so the first equal location in the list is the one removed.
    mSavedList.remove(savedItem);
    mAdapter.notifyDataSetChanged();
    int cnt = mAdapter.getCount();
    if (cnt <= 0) {
      mHowtoDeleteText.setVisibility(View.INVISIBLE);
    }
  }

}
