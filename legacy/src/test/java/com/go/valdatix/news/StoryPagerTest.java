/*
 * Follows a story from the home list into the lazy-loading story pager, then checks the story
 * text, the share text and the weather header, and checks the video start after a swipe. The
 * helpers find a list row by its ViewHolder title, a pager page by its story-id tag, and the text
 * a page shows. The share intent is read by reflection from ActionBarSherlock's chooser model, and
 * StorySingleTest reuses that helper. storyText returns an empty string for a page that does not
 * exist yet, so the waits can keep polling it.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.go.valdatix.news.fragments.CategoryItemListFragments;
import com.go.valdatix.news.service.PersistentService;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryPagerTest {

    @Test
    public void homeListTapOpensThePagerOnThatStoryAndSwipingLoadsTheNext() throws Exception {
        String base = Feeds.serve();
        Activity home = Robolectric.buildActivity(DaypartLandingActivity.class).setup().get();
        // One-element arrays let the lambda store the list and row it finds, because captured
        // locals must be effectively final.
        ListView[] rows = new ListView[1];
        View[] row = new View[1];
        // The wait also requires current conditions to be present, which the Springfield header
        // assertion on the pager relies on.
        Feeds.idleUntil(() -> (rows[0] = home.findViewById(android.R.id.list)) != null
                && (row[0] = rowOf(rows[0], "City council approves riverside park")) != null
                && PersistentService.getInstance(home.getApplication()).getPreferredCurrentConditions() != null);
        // The adapter position is the row's child index plus the first visible position, and the
        // row id passed is 0.
        rows[0].performItemClick(row[0], rows[0].indexOfChild(row[0]) + rows[0].getFirstVisiblePosition(), 0);

        Intent story = Feeds.nextStarted(home);
        assertEquals(StoryLazyLoadingTemplateActivity.class.getName(), story.getComponent().getClassName());
        Activity pager = Robolectric.buildActivity(StoryLazyLoadingTemplateActivity.class, story).setup().get();
        ViewPager pages = pager.findViewById(R.id.news_headlines_story_viewpager);
        // Story 1001 must be the current page, position 0, and its text must include "council
        // voted" before the share text is read.
        Feeds.idleUntil(() -> pages.getAdapter() != null && storyText(pages, "1001").contains("council voted"));
        assertEquals(0, pages.getCurrentItem());
        assertEquals(base + "web/page.html?story=1001", sharedIntent(pager).getStringExtra(Intent.EXTRA_TEXT));
        TextView weather = pager.getWindow().getDecorView().findViewById(R.id.header_weather_cityname);
        assertEquals("Springfield", weather.getText().toString());

        // Jumping to item 3 brings up story 4001, and the wait below holds until that page's text
        // has loaded.
        pages.setCurrentItem(3);
        Feeds.idleUntil(() -> storyText(pages, "4001").contains("Drone pictures"));
        assertEquals(base + "web/page.html?story=4001", sharedIntent(pager).getStringExtra(Intent.EXTRA_TEXT));
        page(pages, "4001").findViewById(R.id.primary_poster_image).performClick();
        Intent video = shadowOf(pager).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // The poster of the video story starts the player with the served media/4001.mp4.
        assertEquals(base + "media/4001.mp4", video.getStringExtra("mediaUrl"));
    }

    private static View rowOf(ListView rows, String title) {
        // Only rows that are currently laid out are scanned, so a title that is off screen returns
        // null and the wait keeps polling.
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object tag = rows.getChildAt(i).getTag();
            if (tag instanceof CategoryItemListFragments.ViewHolder
                    && title.equals(((CategoryItemListFragments.ViewHolder) tag).textView.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The story page of the pager that shows that story (pages are tagged with their story's id). */
    private static View page(ViewPager pages, String id) {
        return pages.findViewWithTag(id);
    }

    /** What the story's page shows: its title and its text (in the web view or the plain text view). */
    private static String storyText(ViewPager pages, String id) {
        View page = page(pages, id);
        if (page == null) return "";
        WebView text = page.findViewById(R.id.full_story_page_text);
        // A page whose web view has never loaded data contributes an empty HTML part instead of
        // throwing.
        String html = shadowOf(text).getLastLoadDataWithBaseURL() == null ? ""
                : shadowOf(text).getLastLoadDataWithBaseURL().data;
        return ((TextView) page.findViewById(R.id.full_story_page_title)).getText() + " " + html + " "
                + ((TextView) page.findViewById(R.id.full_story_page_fallback)).getText();
    }

    /** The intent the screen's share action offers (ShareActionProvider keeps it in its chooser model). */
    static Intent sharedIntent(Context screen) throws Exception {
        // The class and its methods are looked up by name and made accessible, so a rename in that
        // library fails here at run time rather than at compile time; "share_history.xml" is the
        // history name the model is keyed by.
        Method get = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel")
                .getMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Object model = get.invoke(null, screen, "share_history.xml");
        Method intent = model.getClass().getMethod("getIntent");
        intent.setAccessible(true);
        return (Intent) intent.invoke(model);
    }
}
