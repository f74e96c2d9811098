/*
 * Checks how videos get played. AppUtility.playVideo starts the player with the item's media URL,
 * and the player's error dialog hands off to the browser. A start with only a content id looks up
 * its media, and the config's web player switch routes playback to the browser. video() serves the
 * feeds, builds a NoNetworkActivity as the host screen, waits for the config, and returns the
 * first videos.xml item. It also sets the fields the tests read afterwards, so each test calls it
 * first.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.xml.RssPullParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * Set by video(), together with screen and config, and null until that has run.
     */
    private String base;
    private Activity screen;

    private Configuration config;

    /** A video item of the videos list, as a screen hands it to AppUtility.playVideo once the config is loaded. */
    private IRssFeedItem video() throws Exception {
        base = Feeds.serve();
        screen = Robolectric.buildActivity(NoNetworkActivity.class).setup().get();
        config = Configuration.getInstance(screen.getApplication());
        Feeds.idleUntil(() -> !config.isParsable());
        return new RssPullParser(base + "videos.xml").parseContentItem("", "abcn", 1).get(0);
    }

    /**
     * Asserts that the intent targets the player before building it, so a wrong target fails with
     * a clear message.
     */
    private Activity play(Intent intent) throws Exception {
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheMediaUrlAndAnErrorOffersTheBrowser() throws Exception {
        IRssFeedItem item = video();
        AppUtility.playVideo(screen, null, item, false);
        Activity player = play(shadowOf(screen).getNextStartedActivity());
        VideoView view = player.findViewById(R.id.video_player_surface);
        assertEquals(base + "media/4001.mp4", shadowOf(view).getVideoURIString());

        // Calls the registered error listener directly, as a failed load would, passing a null
        // player and an unknown error.
        shadowOf(view).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button chooses the browser, and idling the looper lets the click's posted
        // work run before the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(base + "web/page.html?story=4001", browser.getDataString());
        // After handing off to the browser, the player finishes itself.
        assertTrue(player.isFinishing());
    }

    @Test
    public void withOnlyAContentIdTheMediaIsLookedUpInTheStationFeed() throws Exception {
        video();
        // Only a contentId is passed, so the player has to find media 4001 on its own.
        Intent intent = new Intent(screen, VideoPlayerActivity.class).putExtra("contentId", "4001");
        VideoView view = play(intent).findViewById(R.id.video_player_surface);
        // Waits because the URI is set only after the lookup completes.
        Feeds.idleUntil(() -> shadowOf(view).getVideoURIString() != null);
        assertEquals(base + "media/4001.mp4", shadowOf(view).getVideoURIString());
    }

    @Test
    public void theWebPlayerSettingOpensTheBrowserInstead() throws Exception {
        IRssFeedItem item = video();
        // Setting the public flag on the same Configuration instance switches playVideo to the
        // browser path, as the assertions below check.
        config.webPlayerEnable = true;
        AppUtility.playVideo(screen, null, item, false);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(base + "web/page.html?story=4001", browser.getDataString());
    }
}
