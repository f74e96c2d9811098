/*
 * Robolectric tests that walk the weather screens. Each test first runs WeatherTests.started(),
 * then saves city ids as a comma-separated string in the default preferences. It then builds the
 * activities and reads the visible text of the pager pages. The texts helper gathers every visible
 * string on a page, so the tests can check them with containsAll.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.go.valdatix.news.util.AppUtility;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherLandingTest {

    @Test
    public void homeWeatherItemOpensAPagePerSavedCity() throws Exception {
        Application app = WeatherTests.started();
        // commit() writes the preference at once, so the activity built on the next line already
        // sees both saved ids.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sorted_weather_cityId", "77592,77593").commit();
        DaypartLandingActivity home = Robolectric.buildActivity(DaypartLandingActivity.class).setup().get();
        View item = home.getWindow().getDecorView().findViewById(R.id.header_weather_cityname);
        // The click listener sits on an ancestor of the city-name text, so the loop climbs parents
        // to the nearest view that has one.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WeatherLandingActivity.class.getName(), opened.getComponent().getClassName());

        // The activity is built from the intent the home screen fired, so it starts with whatever
        // extras that click supplied.
        WeatherLandingActivity weather = Robolectric.buildActivity(WeatherLandingActivity.class, opened).setup().get();
        ViewPager pager = (ViewPager) weather.findViewById(R.id.weather_main_view_pager);
        // Waits until the adapter exists and holds one page per saved id, which is two here.
        Feeds.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Lets main-looper tasks posted with delays of up to a second run before the page's views
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> page = texts(pager.getChildAt(0), new ArrayList<>());
        assertTrue(page.toString(), page.containsAll(List.of("Springfield, IL", "64°", "Sunny", "68°", "49°",
                "Tuesday", "1 PM", "Wed", "Cloudy", "Wind Speed", "9 mph")));
        // The second page's title is the bare city name, while the page itself shows it as
        // "Springfield, IL".
        assertEquals("Shelbyville", pager.getAdapter().getPageTitle(1));
        assertNotNull(weather.findViewById(R.id.weather_main_frame_hero_bg).getBackground());

        weather.findViewById(R.id.weather_main_frame_report_btn).performClick();
        Intent report = shadowOf(weather).getNextStartedActivity();
        assertEquals(WeatherDopplerAndReportActivity.class.getName(), report.getComponent().getClassName());
        // The index extra is read as the string "1", not as an int.
        assertEquals("1", report.getStringExtra("index"));
        shadowOf(weather).clickMenuItem(R.id.weather_page_add_location);
        assertEquals(WeatherSearchableActivity.class.getName(),
                shadowOf(weather).getNextStartedActivity().getComponent().getClassName());
        shadowOf(weather).clickMenuItem(R.id.weather_page_edit_location);
        assertEquals(WeatherEditLocationActivity.class.getName(),
                shadowOf(weather).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchedCityIsAddedAsTheLastPage() throws Exception {
        Application app = WeatherTests.started();
        WeatherLandingActivity weather = Robolectric.buildActivity(WeatherLandingActivity.class).setup().get();
        ViewPager pager = (ViewPager) weather.findViewById(R.id.weather_main_view_pager);
        // No ids are saved in this test, so a single page is expected.
        Feeds.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        shadowOf(weather).clickMenuItem(R.id.weather_page_add_location);
        // The ForResult intent is kept so that receiveResult below can be matched to this request.
        Intent search = shadowOf(weather).getNextStartedActivityForResult().intent;

        // The second city's weather is fetched from its feed URL before the search result is
        // delivered.
        AppUtility.fetchWeatherNow(WeatherTests.feed("77593"));
        String chosen = "{\"query\":\"Shelbyville, IL\",\"zipCode\":\"62565\",\"cityId\":\"77593\","
                + "\"cityName\":\"Shelbyville\",\"stateName\":\"IL\",\"countryName\":\"US\"}";
        // The search screen returns the chosen city as a JSON string under "searchedJsonResult".
        shadowOf(weather).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("searchedJsonResult", chosen));
        assertEquals(2, pager.getAdapter().getCount());
        // The added city becomes the last page, index 1, and is selected.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("77593", PreferenceManager.getDefaultSharedPreferences(app).getString("sorted_weather_cityId", null));
    }

    @Test
    public void aCityWithoutForecastListsStillShowsItsCurrentWeather() throws Exception {
        Application app = WeatherTests.started();
        // Every city now gets this feed, which has a current block but no forecast lists.
        WeatherTests.serveForecast("<weatherFeed><weatherInfo>"
                + "<weather city=\"Capital\" state=\"IL\" country=\"US\" zip=\"62702\" cityId=\"77599\"/>"
                + "<current><cur>60</cur><description>Cloudy</description><image>7</image></current>"
                + "</weatherInfo></weatherFeed>");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sorted_weather_cityId", "77599").commit();
        WeatherLandingActivity weather = Robolectric.buildActivity(WeatherLandingActivity.class).setup().get();
        ViewPager pager = (ViewPager) weather.findViewById(R.id.weather_main_view_pager);
        Feeds.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> page = texts(pager.getChildAt(0), new ArrayList<>());
        assertTrue(page.toString(), page.containsAll(List.of("Capital, IL", "60°", "Cloudy")));
    }

    /**
     * Walks the tree depth-first and appends the text of each TextView in child order. Only the
     * view's own visibility is checked, so a visible TextView inside a hidden parent is still
     * collected.
     */
    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
