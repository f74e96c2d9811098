/*
 * Follows a tap from a slideshow's photo grid into the gallery pager. Photo items are parsed from
 * the served slideshows feed and passed to the lazy story pager, which shows them as a grid.
 * Tapping the second thumbnail must start the gallery on that photo. The test then moves to the
 * third page and checks its caption, the headline and the share text.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.go.valdatix.model.IRssFeedItem;
import com.go.valdatix.xml.RssPullParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void slideshowPageOpensTheGalleryPagerOnTheTappedPhoto() throws Exception {
        String base = Feeds.serve();
        // The parser reads the slideshow feed from the served base URL and returns the photo items
        // that the grid shows.
        ArrayList<IRssFeedItem> photos = new RssPullParser(base + "slideshows.xml").parseContentItem("", "abcn", -1);
        Intent story = new Intent(ApplicationProvider.getApplicationContext(), StoryLazyLoadingTemplateActivity.class)
                .putExtra("feed", photos.get(0)).putExtra("index", 0).putExtra("title", "Photos")
                .putParcelableArrayListExtra("sections", new ArrayList<>(photos));
        Activity pager = Robolectric.buildActivity(StoryLazyLoadingTemplateActivity.class, story).setup().get();
        GridView[] grid = new GridView[1];
        // Waits until the grid exists, has an adapter and has laid out exactly three thumbnails.
        Feeds.idleUntil(() -> (grid[0] = pager.findViewById(R.id.full_story_slides_category_grid)) != null
                && grid[0].getAdapter() != null && grid[0].getChildCount() == 3);
        // Taps the second thumbnail, at position 1.
        grid[0].performItemClick(grid[0].getChildAt(1), 1, 1);

        Intent next = shadowOf(pager).getNextStartedActivity();
        assertEquals(GalleryPagerActivity.class.getName(), next.getComponent().getClassName());
        Activity gallery = Robolectric.buildActivity(GalleryPagerActivity.class, next).setup().get();
        ViewPager pages = gallery.findViewById(R.id.gallery_pager);
        Feeds.idleUntil(() -> pages.getAdapter() != null);
        // The gallery opens on the tapped photo, so its current page is 1.
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(2);
        // Captions are read from laid-out pages only, so the wait lasts until page 2 has been
        // built.
        Feeds.idleUntil(() -> captions(pages).contains("Fireworks at nine"));
        assertEquals("Fireworks at nine", ((TextView) gallery.findViewById(R.id.gallery_text_layout)
                .findViewById(R.id.gallery_headline)).getText().toString());
        // The share text for this photo is the web page link for story 3001.
        assertEquals(base + "web/page.html?story=3001", StoryPagerTest.sharedIntent(gallery).getStringExtra(Intent.EXTRA_TEXT));
    }

    private static List<String> captions(ViewPager pages) {
        List<String> captions = new ArrayList<>();
        // Only pages the pager has built are its children, so pages not yet laid out are left out
        // of this list.
        for (int i = 0; i < pages.getChildCount(); i++) {
            captions.add(((TextView) pages.getChildAt(i).findViewById(R.id.gallery_caption)).getText().toString());
        }
        return captions;
    }
}
