/*
 * Checks the splash in two cases. On a first run, with no ranOnce stored, the location question
 * appears, and declining it still leads to the home screen with the first-run flags saved and push
 * on. When the config server cannot be reached, the splash starts nothing and stays on screen.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.go.valdatix.xml.BaseRssParser;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunAsksForTheLocationThenOpensTheHomeScreen() throws Exception {
        Feeds.serve();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog appears only after queued work on the looper runs, so the test polls for it
        // rather than reading it at once.
        Feeds.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button declines location detection, which shows below as DetectUserLocation
        // being false.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        Intent next = Feeds.nextStarted(splash);
        assertEquals(DaypartLandingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splash);
        assertTrue(prefs.getBoolean("ranOnce", false));
        assertFalse(prefs.getBoolean("DetectUserLocation", true));
        assertTrue(PushManager.shared().getPreferences().isPushEnabled());
        // the day-part ad was requested for the sponsor holder, and no ad came
        ViewGroup ad = (ViewGroup) splash.findViewById(R.id.channel_main_frame_sponsored);
        assertEquals("INVISIBLE", ad.getTag());
        assertTrue(Feeds.showsNoAd(ad));
    }

    @Test
    public void aConfigThatCannotBeLoadedLeavesTheSplashOnScreen() throws Exception {
        Feeds.serve();
        // Set after Feeds.serve so that it overrides the served base; port 1 on the loopback
        // address makes every config request fail.
        System.setProperty(BaseRssParser.FEED_SERVER, "http://127.0.0.1:1/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // About two seconds in all: 40 rounds of idling the main looper and then sleeping 50 ms,
        // so background loading has time to finish and post back its failure.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Nothing was started and the splash is not finishing, so it remains the visible screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
