/*
 * Checks the settings screen's rows and its push switch under Robolectric. The tap helper finds
 * the row whose preference has the given key, clicks it, and returns the next intent that the
 * screen started. The first test walks every row and checks the screen or intent each one opens.
 * The second test toggles push on the push screen and shows that the value is applied only when
 * the settings screen stops, so the settings controller is cycled through restart, resume, pause
 * and stop after each change.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.go.valdatix.xml.BaseRssParser;
import com.urbanairship.push.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Taps the row of the preference with that key; what it started, if anything. */
    private static Intent tap(PreferenceActivity screen, String key) {
        // Every adapter item is cast to Preference, so a row holding another type would throw
        // ClassCastException; each row whose key matches is clicked, and the result is null if
        // nothing was started.
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (key.equals(((android.preference.Preference) list.getAdapter().getItem(i)).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Throws NullPointerException on a null intent or on one without a component, for example when
     * tap started nothing.
     */
    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachSettingOpensWhatItNames() throws Exception {
        WeatherTests.started();
        // The feed server base is read back from the system property named by
        // BaseRssParser.FEED_SERVER, so the expected feedback URI follows whichever server was
        // set.
        String base = System.getProperty(BaseRssParser.FEED_SERVER);
        GenericPreferenceActivity settings = Robolectric.buildActivity(GenericPreferenceActivity.class).setup().get();
        assertEquals("App Version: 1.0", settings.findPreference("about_screen").getSummary());
        assertEquals(AboutPreferencesActivity.class.getName(), started(tap(settings, "about_screen")));

        Intent share = tap(settings, "share_download");
        // Sharing opens a chooser, and the actual send intent is wrapped inside it under
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Shared from the Valdatix News app\n" + settings.getString(R.string.share_download_link),
                sent.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(PushPreferenceActivity.class.getName(), started(tap(settings, "push_notification")));

        Intent feedback = tap(settings, "send_feedback");
        assertEquals(ModalWebViewActivity.class.getName(), started(feedback));
        // The feedback page URI is the feed server base followed by web/page.html?p=feedback.
        assertEquals(Uri.parse(base + "web/page.html?p=feedback"), feedback.getParcelableExtra("uri"));

        Intent rate = tap(settings, "rate_this_app");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is checked only for ending with the app's package name.
        assertTrue(rate.getDataString().endsWith(settings.getPackageName()));
    }

    @Test
    public void pushIsSwitchedWhenTheSettingsStop() throws Exception {
        WeatherTests.started();
        // Push starts enabled, so the first tap on the push screen switches the box off.
        PushManager.enablePush();
        ActivityController<GenericPreferenceActivity> settings = Robolectric.buildActivity(GenericPreferenceActivity.class).setup();
        Intent open = tap(settings.get(), "push_notification");
        // The settings screen stops before the push screen is built, as when one activity covers
        // another; restart later brings it back.
        settings.pause().stop();
        PushPreferenceActivity push = Robolectric.buildActivity(PushPreferenceActivity.class, open).setup().get();
        tap(push, "enable_push_notification");
        // Still enabled right after the tap, so the push screen alone does not apply the change.
        assertTrue(PushManager.shared().getPreferences().isPushEnabled());

        push.finish();
        settings.restart().resume().pause().stop();
        // Only once the settings screen stops again does the toggled value take effect, here off.
        assertFalse(PushManager.shared().getPreferences().isPushEnabled());
        // A fresh push screen built from the same intent toggles the box back on, and the next
        // stop of the settings screen turns push on again.
        tap(Robolectric.buildActivity(PushPreferenceActivity.class, open).setup().get(), "enable_push_notification");
        settings.restart().resume().pause().stop();
        assertTrue(PushManager.shared().getPreferences().isPushEnabled());
    }
}
