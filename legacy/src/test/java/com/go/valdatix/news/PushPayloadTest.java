/*
 * Drives push extras through the real launch chain under Robolectric and checks which story screen
 * ends up opened, and with which datalink. The opened helper builds the splash with the push
 * intent and takes the intent it started. It then builds the home screen from that intent and
 * returns what the home screen started in turn, so the extras have to survive two hops. Tests that
 * go through the splash first commit "ranOnce", the returning-user state, so the first-run
 * location question does not stop the chain.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushPayloadTest {

    /** The screen the home screen opens for a push that started the splash with these extras. */
    private static Intent opened(Intent push) throws Exception {
        // The push intent reaches the splash unchanged, and Feeds.nextStarted then yields the
        // home-screen intent that the splash launched.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        Intent home = Feeds.nextStarted(splash);
        DaypartLandingActivity landing = Robolectric.buildActivity(DaypartLandingActivity.class, home).setup().get();
        return Feeds.nextStarted(landing);
    }

    @Test
    public void payloadOpensTheLiveStreamAfterTheSplash() throws Exception {
        String base = Feeds.serve();
        // Committed before the splash is built so that it runs as a returning user; commit, unlike
        // apply, writes synchronously, so the flag is already stored when the splash reads it.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putBoolean("ranOnce", true).commit();
        // Payload form: id and type arrive inside one JSON string, and a livestream type with id
        // 4002 must yield base + "live/4002".
        Intent live = opened(new Intent().putExtra("payload", "{\"id\":\"4002\",\"type\":\"livestream\"}"));
        assertEquals(StorySingleTemplateActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(base + "live/4002", live.getStringExtra("datalink"));
    }

    @Test
    public void idAndTypeOpenTheStory() throws Exception {
        String base = Feeds.serve();
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putBoolean("ranOnce", true).commit();
        // Separate-extras form: type article with id 1001 must map to base + "story/1001", with no
        // "live/" prefix.
        Intent story = opened(new Intent().putExtra("id", "1001").putExtra("type", "article"));
        assertEquals(base + "story/1001", story.getStringExtra("datalink"));
    }

    @Test
    public void idAndTypeOpenTheStoryWhenTheHomeStartsBeforeTheConfig() throws Exception {
        String base = Feeds.serve();
        // No splash and no ranOnce here: the home screen receives the extras directly, before any
        // config the splash would have loaded, and must still route them to the single-story
        // screen.
        DaypartLandingActivity landing = Robolectric.buildActivity(DaypartLandingActivity.class,
                new Intent().putExtra("id", "1001").putExtra("type", "article")).setup().get();
        Intent story = Feeds.nextStarted(landing);
        assertEquals(StorySingleTemplateActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(base + "story/1001", story.getStringExtra("datalink"));
    }
}
