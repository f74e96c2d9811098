/*
 * Opens the category navigation screen for Local articles and waits until its headline grid has an
 * adapter. It checks the top story title and that the grid holds five entries. It then clicks the
 * first cell and checks that the story screen starts with that item's id and with a feed query
 * built from the two extras.
 */
package com.go.valdatix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoryNavScreenTest extends OldScreenTest {

	@Test
	public void showsTopStoryAndHeadlineGridThatOpensStories() throws Exception {
		Intent intent = new Intent().putExtra("categoryName", "Local").putExtra("contentType", "article");
		CategoryNavScreen screen = Robolectric.buildActivity(CategoryNavScreen.class, intent).setup().get();

		GridView grid = screen.findViewById(R.id.category_grid_headlinesview);
		// The grid is filled after a load off the main thread, so await keeps idling the main
		// looper until the adapter is set; reading it earlier would give null.
		await(() -> grid.getAdapter() != null);
		assertEquals("Freeway reopens after overnight repairs",
				((TextView) screen.findViewById(R.id.top_story_title)).getText().toString());
		assertEquals(5, grid.getAdapter().getCount());

		grid.performItemClick(null, 0, 0);
		Intent story = shadowOf(screen).getNextStartedActivity();
		assertEquals(StoryScreen.class.getName(), story.getComponent().getClassName());
		assertEquals("1004", story.getStringExtra("contentId"));
		// The expected query shows the contentType extra landing in types and categoryName in
		// cats, with a limit of 15 and sorting by recent.
		assertEquals("http://search.localnews.example/search/api/headlines?query=&site=kabc&types=article&cats=Local"
				+ "&limits=15&sort=recent&desc=full", story.getStringExtra("feedUrl"));
	}
}
