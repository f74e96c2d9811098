package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorySingleTest {

    @Test
    public void showsTheStoryOfItsDatalinkAndSharesItsLink() throws Exception {
        String base = Feeds.serve();
        Intent ticker = new Intent(ApplicationProvider.getApplicationContext(), StorySingleTemplateActivity.class)
                .putExtra("datalink", base + "story/1002");
        Activity single = Robolectric.buildActivity(StorySingleTemplateActivity.class, ticker).setup().get();
        TextView title = single.findViewById(R.id.full_story_page_title);
        Feeds.idleUntil(() -> "Storm cleanup continues across the county".equals(title.getText().toString()));
        String text = ((TextView) single.findViewById(R.id.full_story_page_fallback)).getText().toString();
        assertTrue(text, text.contains("most roads have reopened"));
        assertEquals(base + "web/page.html?story=1002", StoryPagerTest.sharedIntent(single).getStringExtra(Intent.EXTRA_TEXT));
    }
}
