/*
 * Tests the weather edit-cities screen, seeded with two saved cities written straight into the
 * saved-location table. It covers three flows: dragging a row to reorder the list, deleting a city
 * from the context menu, and switching on the current location toggle. Results show up in three
 * places: the screen's result intent, and, after finish and pause, the sorted and preferred city
 * preferences and the location broadcast. Pausing the controller is the step that writes what the
 * tests then read from preferences.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.go.valdatix.news.model.WeatherSearchedResults;
import com.go.valdatix.news.model.db.WeatherSavedLocationDAO;
import com.go.valdatix.services.LocationService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class EditCitiesTest {

    /** Springfield, then Shelbyville, saved as the city search saves them. */
    private static ActivityController<WeatherEditLocationActivity> twoSavedCities() throws Exception {
        Application app = WeatherTests.started();
        WeatherSavedLocationDAO dao = new WeatherSavedLocationDAO(app);
        dao.open();
        // Each row holds a city id, a name and a zip code.
        String[][] cities = {{"77592", "Springfield", "62701"}, {"77593", "Shelbyville", "62565"}};
        for (String[] city : cities) {
            WeatherSearchedResults saved = new WeatherSearchedResults();
            saved.setCityId(city[0]);
            saved.setCityName(city[1]);
            saved.setStateName("IL");
            saved.setCountryName("US");
            saved.setZipCode(city[2]);
            // The location label, such as "Springfield, IL", is the text the list rows show.
            saved.setLocation(city[1] + ", IL");
            saved.setJson("{}");
            saved.setNational(true);
            dao.insertLocation(saved, true);
        }
        dao.close();
        // The controller is returned rather than the activity, so tests can pause the screen
        // later.
        return Robolectric.buildActivity(WeatherEditLocationActivity.class).setup();
    }

    private static String row(ListView list, int position) {
        // Builds a fresh row from the adapter, so it reads the adapter's current order even for
        // rows not on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.list_items_draggable_title)).getText().toString();
    }

    private static void touch(ListView list, int action, int position) {
        // Uses the child at that index, which matches the adapter position only while the list is
        // not scrolled.
        View row = list.getChildAt(position);
        long now = SystemClock.uptimeMillis();
        // The touch lands 2 pixels in from the right edge, at the row's vertical middle. For
        // example, width 480, row top 100 and height 60 give the point (478, 130).
        MotionEvent event = MotionEvent.obtain(now, now, action, list.getWidth() - 2, row.getTop() + row.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
    }

    @Test
    public void draggedOrderIsReturnedAndKept() throws Exception {
        ActivityController<WeatherEditLocationActivity> controller = twoSavedCities();
        WeatherEditLocationActivity edit = controller.get();
        ListView list = edit.getListView();
        assertEquals("Springfield, IL", row(list, 0));

        touch(list, MotionEvent.ACTION_DOWN, 0);
        // Pressing on row 0 and lifting over row 1 drags Shelbyville to the top.
        touch(list, MotionEvent.ACTION_UP, 1);
        assertEquals("Shelbyville, IL", row(list, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        edit.finish();
        controller.pause();
        // The preferences are read only after finish and pause, since the pause is what stores the
        // order.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(edit);
        // The new order is saved as comma-joined ids, and the first of them becomes the preferred
        // city.
        assertEquals("77593,77592", prefs.getString("sorted_weather_cityId", null));
        assertEquals("77593", prefs.getString("preferred_weather_cityId", null));
    }

    @Test
    public void deletedCityLeavesTheTableAndIsReported() throws Exception {
        WeatherEditLocationActivity edit = twoSavedCities().get();
        ListView list = edit.getListView();
        // The menu item overrides getMenuInfo to give the first row's info, as a long press would;
        // item id 0 is the delete choice here.
        edit.onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(list.getChildAt(0), 0, 0);
            }
        });
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Shelbyville, IL", row(list, 0));
        Intent result = shadowOf(edit).getResultIntent();
        // The result lists the deleted city's id, so the caller can drop it as well.
        assertEquals(List.of("77592"), result.getStringArrayListExtra("deletedLocation"));
        WeatherSavedLocationDAO dao = new WeatherSavedLocationDAO(edit);
        dao.open();
        assertNull(dao.getLocation("77592"));
        dao.close();
    }

    @Test
    public void currentLocationIsLookedUpWhenSwitchedOn() throws Exception {
        ActivityController<WeatherEditLocationActivity> controller = twoSavedCities();
        WeatherEditLocationActivity edit = controller.get();
        LocationManager manager = (LocationManager) edit.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.8);
        here.setLongitude(-89.65);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The network provider is switched on and given a last known point near Springfield, so
        // the lookup has a location to report.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        edit.findViewById(R.id.toggle_button_btn).performClick();
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("userLocation", false));
        edit.finish();
        controller.pause();
        // Runs whatever the pause left queued on the main looper before the preference and
        // broadcasts are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(edit).getBoolean("DetectUserLocation", false));
        Intent found = shadowOf(edit.getApplication()).getBroadcastIntents().stream()
                .filter(i -> LocationService.GEO_LOCATION.equals(i.getAction())).findFirst().get();
        // Latitude is compared within 0.001 to allow for floating-point rounding.
        assertEquals(39.8, ((LocationService.GeoLocation) found.getParcelableExtra("geolocation")).latitude, 0.001);
    }
}
