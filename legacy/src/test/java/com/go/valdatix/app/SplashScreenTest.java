/*
 * The first test starts the splash screen against the stub feeds and waits for it to start the
 * main screen. It checks the item and category counts, the parsed weather, the zip saved to
 * preferences, the city on the splash itself, and that the splash finishes. The second test points
 * the feed server property at an empty directory so the loads fail, and it expects an Error dialog
 * with no screen started.
 */
package com.go.valdatix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.xml.BaseRssParser;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.FeedServer;

public class SplashScreenTest extends OldScreenTest {

	@Test
	public void detectsZipLoadsWeatherAndHeadlinesThenOpensMainScreen() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

		// peekNextStartedActivity leaves the intent queued and returns null until something is
		// started, which await treats as not ready yet.
		Intent next = await(() -> shadowOf(splash).peekNextStartedActivity());
		assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(19, next.getIntExtra("nItems", 0));
		assertEquals(11, next.getIntExtra("maxNumOfCategory", 0));
		WeatherInfo weather = next.getParcelableExtra("com.go.valdatix.model.weather.WeatherInfo");
		assertEquals("Los Angeles", weather.getCity());
		assertEquals("90012", splash.getSharedPreferences("UserZipPrefs", Context.MODE_PRIVATE).getString("zipCode", null));
		TextView city = splash.findViewById(R.id.splash_weather_current_cityName);
		// The city label may be set after the main screen intent is issued, so it gets its own
		// wait; a mismatch ends in await's timeout rather than in assertTrue.
		assertTrue(await(() -> "Los Angeles, CA".equals(city.getText().toString())));
		assertTrue(await(splash::isFinishing));
	}

	@Test
	public void staysWithAnErrorWhenTheFeedsFail() throws Exception {
		try (FeedServer empty = new FeedServer(Files.createTempDirectory("nofeeds"), 0)) {
			// Replaces the property set by startFeedServer; the base teardown still clears it and
			// closes its own server, while try-with-resources closes this empty one.
			System.setProperty(BaseRssParser.FEED_SERVER, empty.url());
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

			AlertDialog dialog = (AlertDialog) await(ShadowDialog::getLatestDialog);
			assertEquals("Error", shadowOf(dialog).getTitle().toString());
			assertNull(shadowOf(splash).getNextStartedActivity());
		}
	}
}
