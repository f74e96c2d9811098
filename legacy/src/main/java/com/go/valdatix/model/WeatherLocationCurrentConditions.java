/*
 * Fills a layout the caller already holds with current, today and tonight weather: the constructor
 * hands the parent to init, which caches every child view and gives the three radio buttons the
 * tags 0, 1 and 2 and one shared listener. populateView then writes the text and starts one icon
 * download per page, and can run again on the same views. When a button becomes checked, the
 * listener uses its tag as the flipper child index and records it in oldTouchValue, which picks
 * the slide direction on the next switch.
 */
package com.go.valdatix.model;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.go.valdatix.app.R;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.util.AnimationHelper;
import com.go.valdatix.util.AppUtility;

/**
 * Binds current, today and tonight weather into an existing layout. Three radio buttons switch the
 * ViewFlipper between those pages.
 */
public class WeatherLocationCurrentConditions {
	/**
	 * Used only by the debug log in init.
	 */
	private static final String TAG = "CurrentWeatherConditions";

	/**
	 * Kept for the three downloadImage calls in populateView.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * This is the caller's parent itself; a parent that is not a LinearLayout throws
	 * ClassCastException in init.
	 */
	private LinearLayout mRoot;
	private TextView mCurrentTemp;
	/**
	 * Receives the "city, state" line built in populateView.
	 */
	private TextView currentCityName;
	private TextView mCurrentDesc;
	private ImageView mCurrentImageId;
	private ImageView mTodayImageId;
	private ImageView mTonightImageId;
	private TextView mCurrentFeelslike;
	private TextView mCurrentWind;
	private TextView mCurrentHumidity;
	private TextView mCurrentPressure;
	private TextView mTodayTemp;
	private TextView mTodayDesc;
	private TextView mTodayFeelslike;
	private TextView mTodayWind;
	private TextView mTodayHumidity;
	private TextView mTodayPressure;
	private TextView mTonightTemp;
	private TextView mTonightDesc;
	private TextView mTonightFeelslike;
	private TextView mTonightWind;
	private TextView mTonightHumidity;
	private TextView mTonightPressure;
	/**
	 * Index of the page shown last. It starts at 0, matching the current-conditions page.
	 */
	private int oldTouchValue;

	/**
	 * The tag of each button is passed straight to setDisplayedChild, so child 0, 1 and 2 of this
	 * flipper must be the current, today and tonight pages in that order.
	 */
	private ViewFlipper vfconditions;

	/**
	 * Only the newly checked button acts. Its tag index is compared with oldTouchValue: a higher
	 * index slides in from the right, a lower one from the left. An equal index keeps the
	 * animations set last time.
	 */
	private final CompoundButton.OnCheckedChangeListener btnNavBarOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checking one radio button unchecks another, which also calls this listener with
			// false; ignoring that call keeps each switch to one flip.
			if (isChecked) {
				// The tag must be the Integer set in init; a button without a tag would fail when
				// unboxed.
				int t = (Integer) buttonView.getTag();
				int index = (int) t;
				// For example, going from tonight (2) back to current (0) gives 2 > 0, so the new
				// page enters from the left.
				if (oldTouchValue > index) {
					// inFromLeft for previous index
					vfconditions.setInAnimation(AnimationHelper
							.inFromLeftAnimation());
					vfconditions.setOutAnimation(AnimationHelper
							.outToRightAnimation());
				}

				// Exactly one of the two tests can hold, since equal indexes match neither.
				if (oldTouchValue < index) {

					// inFromRight for next index
					vfconditions.setInAnimation(AnimationHelper
							.inFromRightAnimation());
					vfconditions.setOutAnimation(AnimationHelper
							.outToLeftAnimation());
				}

				// The animations set just above apply to this change of child.
				vfconditions.setDisplayedChild(index);
				// Without this update the next switch would compare against a stale page and could
				// slide the wrong way.
				oldTouchValue = index;
			}
		}
	};

	// constructor
	public WeatherLocationCurrentConditions(Context context, ViewGroup parent) {
		// All view lookup and wiring is in init, so the views exist as soon as construction ends.
		init(context, parent);

	}

	/**
	 * Nothing is inflated here. parent must be a LinearLayout that already holds every id below,
	 * or the lookup returns null.
	 */
	private void init(Context context, ViewGroup parent) {
		Log.d(TAG, "initializing current location UI...");
		mContext = context;
		// No view is added or removed; this object only keeps references into the given tree.
		mRoot = (LinearLayout) parent;
		vfconditions = (ViewFlipper) mRoot
				.findViewById(R.id.weather_current_condition_flipper);
		currentCityName = (TextView) mRoot
				.findViewById(R.id.weather_current_cityName);
		mCurrentTemp = (TextView) mRoot.findViewById(R.id.weather_current_temp);
		mCurrentDesc = (TextView) mRoot.findViewById(R.id.weather_current_desc);
		mCurrentImageId = (ImageView) mRoot
				.findViewById(R.id.weather_current_image);
		mCurrentFeelslike = (TextView) mRoot
				.findViewById(R.id.weather_current_feelslike);
		mCurrentWind = (TextView) mRoot.findViewById(R.id.weather_current_wind);
		mCurrentHumidity = (TextView) mRoot
				.findViewById(R.id.weather_current_humidity);
		mCurrentPressure = (TextView) mRoot
				.findViewById(R.id.weather_current_pressure);

		mTodayTemp = (TextView) mRoot.findViewById(R.id.weather_today_temp);
		mTodayDesc = (TextView) mRoot.findViewById(R.id.weather_today_desc);
		mTodayImageId = (ImageView) mRoot
				.findViewById(R.id.weather_today_image);
		mTodayFeelslike = (TextView) mRoot
				.findViewById(R.id.weather_today_feelslike);
		mTodayWind = (TextView) mRoot.findViewById(R.id.weather_today_wind);
		mTodayHumidity = (TextView) mRoot
				.findViewById(R.id.weather_today_humidity);
		mTodayPressure = (TextView) mRoot
				.findViewById(R.id.weather_today_pressure);

		mTonightTemp = (TextView) mRoot.findViewById(R.id.weather_tonight_temp);
		mTonightDesc = (TextView) mRoot.findViewById(R.id.weather_tonight_desc);
		mTonightImageId = (ImageView) mRoot
				.findViewById(R.id.weather_tonight_image);
		mTonightFeelslike = (TextView) mRoot
				.findViewById(R.id.weather_tonight_feelslike);
		mTonightWind = (TextView) mRoot.findViewById(R.id.weather_tonight_wind);
		mTonightHumidity = (TextView) mRoot
				.findViewById(R.id.weather_tonight_humidity);
		mTonightPressure = (TextView) mRoot
				.findViewById(R.id.weather_tonight_pressure);

		// nav bar at the top
		RadioButton btnCurrentForecast = (RadioButton) mRoot
				.findViewById(R.id.btnCurrentForecast);
		// All three buttons share this one listener, and the tag set just after is what tells them
		// apart.
		btnCurrentForecast
				.setOnCheckedChangeListener(btnNavBarOnCheckedChangeListener);
		// The tag is read only inside the listener, which runs on a later check, so setting it
		// after the listener is enough.
		btnCurrentForecast.setTag(0);

		RadioButton btnTodayForecast = (RadioButton) mRoot
				.findViewById(R.id.btnTodayForcast);
		btnTodayForecast
				.setOnCheckedChangeListener(btnNavBarOnCheckedChangeListener);
		btnTodayForecast.setTag(1);

		RadioButton btnTonightForecast = (RadioButton) mRoot
				.findViewById(R.id.btnTonightForcast);
		btnTonightForecast
				.setOnCheckedChangeListener(btnNavBarOnCheckedChangeListener);
		btnTonightForecast.setTag(2);
	}

	/**
	 * weatherInfo and its current, today and tonight parts must be non-null. Each icon URL embeds
	 * the image id, e.g. id "12" gives ".../icon_weather_12.png". Pressure is shown without a
	 * unit.
	 */
	public void populateView(WeatherInfo weatherInfo) {
		// String concatenation turns a null city or state into the text "null", e.g. "null, TX".
		String displayLocationName = weatherInfo.getCity() + ", "
				+ weatherInfo.getState();
		currentCityName.setText(displayLocationName);
		// The suffix is the degree sign followed by F, so a temperature of 72 shows as "72°F".
		mCurrentTemp.setText(weatherInfo.getCurrent().getTemperature()
				+ "\u00B0F");
		mCurrentDesc.setText(weatherInfo.getCurrent().getDescription());
		// Feels-like uses the same degree suffix as the temperature.
		mCurrentFeelslike.setText("Feels Like: "
				+ weatherInfo.getCurrent().getFeelslike() + "\u00B0F");
		mCurrentWind.setText("Wind: " + weatherInfo.getCurrent().getWind()
				+ "mph");
		mCurrentHumidity.setText("Humidity: "
				+ weatherInfo.getCurrent().getHumidity() + "%");
		mCurrentPressure.setText("Pressure: "
				+ weatherInfo.getCurrent().getPressure());
		// The id is inserted as is, so a null id builds a URL ending in "icon_weather_null.png".
		String currentImageId = weatherInfo.getCurrent().getImageId();
		String currentLargeImage = "http://cdn.newsportal.example/static/art/weather/transparent/icon_weather_"
				+ currentImageId + ".png";
		// The ImageLoader returned here is not kept, so this class has no way to clear its cache.
		AppUtility.downloadImage(mContext, currentLargeImage, mCurrentImageId,
				0, 0, 0);

		// today tab
		mTodayTemp.setText(weatherInfo.getToday().getTemperature() + "\u00B0F");
		// The today page repeats the current-page formatting with the today values.
		mTodayDesc.setText(weatherInfo.getToday().getDescription());
		mTodayFeelslike.setText("Feels Like: "
				+ weatherInfo.getToday().getFeelslike() + "\u00B0F");
		mTodayWind.setText("Wind: " + weatherInfo.getToday().getWind() + "mph");
		mTodayHumidity.setText("Humidity: "
				+ weatherInfo.getToday().getHumidity() + "%");
		mTodayPressure.setText("Pressure: "
				+ weatherInfo.getToday().getPressure());
		String todayImageId = weatherInfo.getToday().getImageId();
		String todayLargeImage = "http://cdn.newsportal.example/static/art/weather/transparent/icon_weather_"
				+ todayImageId + ".png";
		// The same icon URL pattern as the current page, built from the today image id.
		AppUtility
				.downloadImage(mContext, todayLargeImage, mTodayImageId, 0, 0,
						0);

		// tonight tab
		mTonightTemp.setText(weatherInfo.getTonight().getTemperature()
				+ "\u00B0F");
		// The tonight page follows the same formatting again with the tonight values.
		mTonightDesc.setText(weatherInfo.getTonight().getDescription());
		mTonightFeelslike.setText("Feels Like: "
				+ weatherInfo.getTonight().getFeelslike() + "\u00B0F");
		mTonightWind.setText("Wind: " + weatherInfo.getTonight().getWind()
				+ "mph");
		mTonightHumidity.setText("Humidity: "
				+ weatherInfo.getTonight().getHumidity() + "%");
		mTonightPressure.setText("Pressure: "
				+ weatherInfo.getTonight().getPressure());
		String tonightImageId = weatherInfo.getTonight().getImageId();
		String tonightLargeImage = "http://cdn.newsportal.example/static/art/weather/transparent/icon_weather_"
				+ tonightImageId + ".png";
		// Like the other two icon downloads, this passes zero for the last three arguments and
		// keeps no loader.
		AppUtility.downloadImage(mContext, tonightLargeImage, mTonightImageId,
				0, 0, 0);
	}
}
