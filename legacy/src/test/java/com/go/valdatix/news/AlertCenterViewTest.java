/*
 * Exercises the breaking-news ticker on the landing screen against the served sample feeds. It
 * waits for the ticker's two pages, taps it, and advances the clock so the ticker moves on by
 * itself. It then checks three buttons: full story starts the single-story screen with the story's
 * data link, share starts a chooser whose text ends with the story's web link, and the second
 * page's video button starts the player with the media URL. Every expected URL is built from the
 * base URL that the feed server returns.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertCenterViewTest {

    @Test
    public void tickerScrollsAndItsItemsOpenTheStoryPlayTheVideoAndShare() throws Exception {
        String base = Feeds.serve();
        Activity home = Robolectric.buildActivity(DaypartLandingActivity.class).setup().get();
        // A one-slot array lets the wait lambda store the pager it finds, since a lambda may not
        // assign a local variable.
        ViewPager[] ticker = new ViewPager[1];
        Feeds.idleUntil(() -> (ticker[0] = (ViewPager) home.findViewById(R.id.breaking_news_viewpager)) != null
                && ticker[0].getChildCount() == 2);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point and time form a tap; the main looper's clock is then moved
        // six seconds ahead, after which the ticker must have gone from page 0 to page 1.
        ticker[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ticker[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, ticker[0].getCurrentItem());

        View story = item(ticker[0], 0);
        story.findViewById(R.id.breaking_news_fullstory_btn).performClick();
        Intent single = shadowOf(home).getNextStartedActivity();
        assertEquals(StorySingleTemplateActivity.class.getName(), single.getComponent().getClassName());
        assertEquals(base + "story/1002", single.getStringExtra("datalink"));

        story.findViewById(R.id.breaking_news_sharable_btn).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent, whose text must end with a newline followed by
        // the story's web link.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("\n" + base + "web/page.html?story=1002"));

        item(ticker[0], 1).findViewById(R.id.breaking_news_video_btn).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(base + "media/4001.mp4", video.getStringExtra("mediaUrl"));
    }

    /** The ticker's page at that position (pages are laid out side by side, one pager width each). */
    private static View item(ViewPager ticker, int position) {
        // Matches on left edge rather than child index. For example, with a 480-pixel pager,
        // position 1 is the child whose left is 480. Null means no page is laid out at that
        // position.
        for (int i = 0; i < ticker.getChildCount(); i++) {
            if (ticker.getChildAt(i).getLeft() == position * ticker.getWidth()) return ticker.getChildAt(i);
        }
        return null;
    }
}
