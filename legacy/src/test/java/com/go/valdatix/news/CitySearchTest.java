/*
 * Drives the weather city search screen with a search intent against the served data. Each test
 * waits for the progress view to hide before looking at the list. The first test picks a match and
 * checks that the city comes back in the result JSON, and that it lands in the weather cache, the
 * saved-location table and the preferred-city preference. The other tests check that picking an
 * already saved city only shows a toast, and that a query with no match leaves an empty but
 * visible list.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.go.valdatix.news.model.db.WeatherSavedLocationDAO;
import com.go.valdatix.util.PersistentCache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CitySearchTest {

    /**
     * Builds the screen from a search intent carrying the query, and returns it only once the
     * progress view is no longer visible, which marks the search as finished.
     */
    private static WeatherSearchableActivity search(String query) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        WeatherSearchableActivity activity = Robolectric.buildActivity(WeatherSearchableActivity.class, intent).setup().get();
        View progress = activity.findViewById(R.id.searchable_results_list_progress);
        Feeds.idleUntil(() -> progress.getVisibility() != View.VISIBLE);
        return activity;
    }

    @Test
    public void chosenCityIsLookedUpSavedAndReturned() throws Exception {
        Application app = WeatherTests.started();
        WeatherSearchableActivity activity = search("VILLE");
        ListView list = activity.getListView();
        // The query "VILLE" has exactly one match in the served data, shown as "City, State, zip".
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Shelbyville, IL, 62565", ((TextView) row.findViewById(R.id.list_item_single_main_title)).getText().toString());

        // Picking the row ends the screen, so the wait is on isFinishing before reading its
        // result.
        list.performItemClick(row, 0, 0);
        Feeds.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject chosen = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("searchedJsonResult"));
        assertEquals("77593", chosen.getString("cityId"));
        assertEquals("Shelbyville", PersistentCache.getCachedWeatherInfo("77593").getCity());
        WeatherSavedLocationDAO saved = new WeatherSavedLocationDAO(app);
        saved.open();
        assertEquals("Shelbyville, IL", saved.getLocation("77593").toString());
        saved.close();
        assertEquals("77593", PreferenceManager.getDefaultSharedPreferences(app).getString("preferred_weather_cityId", null));
    }

    @Test
    public void aCityAlreadySavedIsNotAddedAgain() throws Exception {
        WeatherTests.started();
        ListView first = search("Springfield").getListView();
        // No row view is passed; only position 0 selects the city. This first pick saves
        // Springfield, so the second search's pick is a duplicate.
        first.performItemClick(null, 0, 0);
        WeatherSearchableActivity again = search("Springfield");
        again.getListView().performItemClick(null, 0, 0);
        // The toast text is compared exactly as the screen shows it.
        assertEquals("Location has already being added.", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void noMatchShowsAnEmptyList() throws Exception {
        WeatherTests.started();
        WeatherSearchableActivity activity = search("Nowhere");
        assertEquals(0, activity.getListView().getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.getListView().getVisibility());
        // With no match, the info view stays gone; the empty list itself is what remains visible.
        assertEquals(View.GONE, activity.findViewById(R.id.searchable_results_list_info).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
