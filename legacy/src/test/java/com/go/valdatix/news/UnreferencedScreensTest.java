/*
 * Starts two screens directly with the extras they read and checks the outcome. The story template
 * pager must open on the page for its content id. The video playback options must lead to the
 * native player or to the browser. The pager reads its headlines URL from the default preferences,
 * so that value is committed first. The video item is parsed from the served videos.xml once the
 * config has finished loading.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import androidx.test.core.app.ApplicationProvider;

import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.xml.RssPullParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens that nothing opens yet, started with what they read. */
@RunWith(RobolectricTestRunner.class)
public class UnreferencedScreensTest {

    @Test
    public void storyTemplatePagerOpensOnTheStoryOfItsContentId() throws Exception {
        String base = Feeds.serve();
        // headlinesURL is committed before launch so that the pager lists otv/headlines from the
        // served base.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putString("headlinesURL", base + "otv/headlines").commit();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), StoryTemplatePagerActivity.class)
                .putExtra("contentId", "1002");
        Activity pager = Robolectric.buildActivity(StoryTemplatePagerActivity.class, intent).setup().get();
        ViewPager pages = (ViewPager) pager.findViewById(R.id.news_headlines_story_viewpager);
        Feeds.idleUntil(() -> pages.getAdapter() != null);
        // Content id 1002 must make the current page the one titled with that story's headline.
        assertEquals("Storm cleanup continues across the county", pages.getAdapter().getPageTitle(pages.getCurrentItem()));
    }

    @Test
    public void videoPlaybackOptionsPlayNativelyOrInTheBrowser() throws Exception {
        String base = Feeds.serve();
        Configuration config = Configuration.getInstance(ApplicationProvider.<Application>getApplicationContext());
        // Waits until the config is no longer parsable, that is, until it has loaded, before the
        // video item is parsed.
        Feeds.idleUntil(() -> !config.isParsable());
        // The first item of videos.xml is story 4001, as the browser URL assertion below shows.
        IRssFeedItem video = new RssPullParser(base + "videos.xml").parseContentItem("", "abcn", 1).get(0);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VideoPlaybackOptionsDialog.class)
                .putExtra("feed", video);
        Activity options = Robolectric.buildActivity(VideoPlaybackOptionsDialog.class, intent).setup().get();
        options.findViewById(R.id.video_dialog_continue_btn).performClick();
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());

        // A fresh dialog is built for the second button, so each button is tried on a screen that
        // has not yet acted.
        options = Robolectric.buildActivity(VideoPlaybackOptionsDialog.class, intent).setup().get();
        options.findViewById(R.id.video_dialog_browser_btn).performClick();
        // The browser option opens the story's web page, not the media file.
        assertEquals(base + "web/page.html?story=4001", shadowOf(options).getNextStartedActivity().getDataString());
    }
}
