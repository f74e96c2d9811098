/*
 * Checks how deep links are routed. Each link is resolved through the package manager as a
 * browsable view intent; the test asserts which dispatcher activity the manifest picks, then runs
 * that dispatcher and inspects the next screen it starts. Checked here: an app-scheme story link
 * opens the lazy story pager on that story, a site gallery link opens the gallery pager with its
 * two galleries, and another site's link opens the in-app browser titled with the host.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.go.valdatix.model.IRssFeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private Intent dispatch(Class<? extends Activity> dispatcher, String link) throws Exception {
        Feeds.serve();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = ApplicationProvider.getApplicationContext().getPackageManager().resolveActivity(view, 0);
        // The manifest's intent filters must route this link to the expected dispatcher before
        // that dispatcher is run.
        assertEquals(dispatcher.getName(), target.activityInfo.name);
        // The resolved component is set on the intent, so the dispatcher sees the same explicit
        // intent the system would deliver.
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        return Feeds.nextStarted(Robolectric.buildActivity(dispatcher, view).setup().get());
    }

    @Test
    public void appSchemeStoryLinkResolvesIntoTheStoryPager() throws Exception {
        Intent next = dispatch(StoryLinkDispatcherActivity.class, "com.go.valdatix://www.headlines.example/story/4001");
        assertEquals(StoryLazyLoadingTemplateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4001", ((IRssFeedItem) next.getParcelableExtra("feed")).getId());
    }

    @Test
    public void siteGalleryLinkResolvesIntoTheGallery() throws Exception {
        Intent next = dispatch(AppIndexingDispatchActivity.class, "http://www.headlines.example/gallery/3002");
        assertEquals(GalleryPagerActivity.class.getName(), next.getComponent().getClassName());
        // Gallery 3002 in the served data yields two galleries for the pager.
        assertEquals(2, next.getParcelableArrayListExtra("galleries").size());
    }

    @Test
    public void otherLinksOpenTheInAppBrowser() throws Exception {
        Intent next = dispatch(AppIndexingDispatchActivity.class, "http://valdatix.example/weather");
        assertEquals(ModalWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.parse("http://valdatix.example/weather"), next.getParcelableExtra("uri"));
        // The browser title is the link's host.
        assertEquals("valdatix.example", next.getStringExtra(ModalWebViewActivity.EXTRA_TITLE));
    }
}
