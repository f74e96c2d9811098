/*
 * Opens the category list screen for Local with two content types and checks that its title
 * upper-cases the types in parentheses. It waits for eight rows, then clicks two of them: row 1
 * starts the video player and row 2 starts the story screen for item 1004.
 */
package com.go.valdatix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoryScreenTest extends OldScreenTest {

	@Test
	public void listsTheCategoryHeadlinesThatOpenTheirItems() throws Exception {
		Intent intent = new Intent().putExtra("categoryName", "Local").putExtra("contentType", "article,video");
		CategoryScreen screen = Robolectric.buildActivity(CategoryScreen.class, intent).setup().get();

		assertEquals("Local (ARTICLE,VIDEO)", ((TextView) screen.findViewById(R.id.category_title)).getText().toString());
		LinearLayout list = screen.findViewById(R.id.headlineContentList);
		// Rows are added only after the headlines load, so the wait for exactly eight comes before
		// getChildAt(1) and getChildAt(2) are read.
		await(() -> list.getChildCount() == 8);

		// Each click uses the row's category_content view, not the row itself, so that view is the
		// one carrying the click handler.
		list.getChildAt(1).findViewById(R.id.category_content).performClick();
		assertEquals(VideoPlayerActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		list.getChildAt(2).findViewById(R.id.category_content).performClick();
		Intent story = shadowOf(screen).getNextStartedActivity();
		assertEquals(StoryScreen.class.getName(), story.getComponent().getClassName());
		assertEquals("1004", story.getStringExtra("contentId"));
	}
}
