/*
 * Opens the story screen on item 1004 of the Local article feed and waits for six pages in its
 * switcher, with the chosen story on page 1. It then swipes left with a down, move and up event
 * sequence and expects page 2 to be current. The second test opens another screen on the same
 * intent while the first is alive. It checks that the new screen shows the right title and that
 * the first one still has its six pages.
 */
package com.go.valdatix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.go.valdatix.util.PersistentCache;
import com.go.valdatix.views.ViewSwitcher;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StoryScreenTest extends OldScreenTest {

	@Test
	public void showsTheChosenStoryAndSwipesToTheNext() throws Exception {
		Intent intent = new Intent().putExtra("contentId", "1004").putExtra("categoryName", "Local")
				.putExtra("feedUrl", "http://search.localnews.example/search/api/headlines?query=&site=kabc"
						+ "&types=article&cats=Local&limits=15&sort=recent&desc=full");
		StoryScreen screen = Robolectric.buildActivity(StoryScreen.class, intent).setup().get();

		ViewSwitcher stories = screen.findViewById(R.id.layoutswitcher);
		await(() -> stories.getPageCount() == 6);
		// The chosen story opens on page 1, not page 0.
		assertEquals(1, stories.getCurrentScreen());
		assertEquals("City council approves new park budget", title(stories, 1));
		// assertSame, not equals: the switcher's page must be the very layout cached under 1004,
		// and PersistentCache is reached through a static method, so that cache outlives this
		// screen.
		assertSame(stories.getChildAt(1), PersistentCache.getCachedFullStory("1004").getLayout());

		// All three events share one down time; x falls from 300 through 200 to 40, a 260-pixel
		// leftward drag within 20 ms, which must move the switcher one page forward.
		long down = SystemClock.uptimeMillis();
		stories.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 100, 0));
		stories.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
		stories.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, 40, 100, 0));
		assertEquals(2, stories.getCurrentScreen());
		// After the swipe, page 3 already holds the following story, so the page beyond the
		// current one is filled too.
		assertEquals("Farmers market moves to Main Street", title(stories, 3));
	}

	@Test
	public void opensAgainWhileTheFirstScreenIsAlive() throws Exception {
		Intent intent = new Intent().putExtra("contentId", "1004").putExtra("categoryName", "Local")
				.putExtra("feedUrl", "http://search.localnews.example/search/api/headlines?query=&site=kabc"
						+ "&types=article&cats=Local&limits=15&sort=recent&desc=full");
		StoryScreen first = Robolectric.buildActivity(StoryScreen.class, intent).setup().get();
		ViewSwitcher firstStories = first.findViewById(R.id.layoutswitcher);
		await(() -> firstStories.getPageCount() == 6);

		// Built with the same intent while the first screen is set up and not destroyed, so both
		// screens ask for the cached layout of 1004.
		StoryScreen second = Robolectric.buildActivity(StoryScreen.class, intent).setup().get();
		ViewSwitcher stories = second.findViewById(R.id.layoutswitcher);
		await(() -> stories.getPageCount() == 6);
		assertEquals("City council approves new park budget", title(stories, 1));
		// The first screen's switcher must still hold all six pages after the second screen has
		// loaded.
		assertEquals(6, firstStories.getPageCount());
	}

	private static String title(ViewSwitcher stories, int page) {
		return ((TextView) stories.getChildAt(page).findViewById(R.id.full_story_page_title)).getText().toString();
	}
}
