/*
 * Opens a single story screen straight from a datalink and waits for the title to load. It then
 * checks the body text and the share URL, follows the poster image to the gallery flipper, and
 * checks its slides. The share intent is read with StoryPagerTest.sharedIntent.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.test.core.app.ApplicationProvider;

import com.go.valdatix.app.GalleryFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorySingleTest {

    @Test
    public void showsTheStoryOfItsDatalinkSharesItAndItsImageOpensTheFlipperWithItsPhotos() throws Exception {
        String base = Feeds.serve();
        Intent push = new Intent(ApplicationProvider.getApplicationContext(), StorySingleTemplateActivity.class)
                .putExtra("datalink", base + "story/3001");
        Activity single = Robolectric.buildActivity(StorySingleTemplateActivity.class, push).setup().get();
        TextView title = single.findViewById(R.id.full_story_page_title);
        // The title is polled rather than asserted at once because it changes only after story
        // 3001 has been fetched.
        Feeds.idleUntil(() -> "Photos: Winter lights festival".equals(title.getText().toString()));
        String text = ((TextView) single.findViewById(R.id.full_story_page_fallback)).getText().toString();
        // The text is passed as the assertion message, so a failure shows what the fallback view
        // actually held.
        assertTrue(text, text.contains("Scenes from the opening night."));
        // The share text is the story's web page on the served base, not its datalink.
        assertEquals(base + "web/page.html?story=3001", StoryPagerTest.sharedIntent(single).getStringExtra(Intent.EXTRA_TEXT));

        single.findViewById(R.id.primary_poster_image).performClick();
        Intent next = shadowOf(single).getNextStartedActivity();
        assertEquals(GalleryFlipper.class.getName(), next.getComponent().getClassName());
        Activity flipper = Robolectric.buildActivity(GalleryFlipper.class, next).setup().get();
        // The flipper comes from the com.go.valdatix.app module, so its ids come from that
        // module's R class.
        ViewFlipper photos = flipper.findViewById(com.go.valdatix.app.R.id.gallery_view_flipper);
        // Story 3001 has three photos, and child 1 is the second slide, which has its own
        // headline.
        Feeds.idleUntil(() -> photos.getChildCount() == 3);
        assertEquals("The parade of lights", ((TextView) photos.getChildAt(1)
                .findViewById(com.go.valdatix.app.R.id.gallery_headline)).getText().toString());
    }
}
