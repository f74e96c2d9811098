/*
 * Opens the in-app browser on a served web page and waits until its web view has loaded that URL.
 * The tests check that the action bar shows the title passed in and that the Done item closes the
 * screen. They also check that when the title is the site's host, pressing up starts the splash
 * screen.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModalWebViewTest {

    /**
     * The URL and title reach the screen as intent extras; the browser is returned only after the
     * web view reports that exact URL as its last load.
     */
    private ModalWebViewActivity open(String title) throws Exception {
        String page = Feeds.serve() + "web/page.html";
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ModalWebViewActivity.class)
                .putExtra("uri", Uri.parse(page)).putExtra(ModalWebViewActivity.EXTRA_TITLE, title);
        ModalWebViewActivity browser = Robolectric.buildActivity(ModalWebViewActivity.class, intent).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.webview);
        Feeds.idleUntil(() -> page.equals(shadowOf(web).getLastLoadedUrl()));
        return browser;
    }

    @Test
    public void showsTheUrlWithItsTitleAndDoneCloses() throws Exception {
        ModalWebViewActivity browser = open("Our Team");
        assertEquals("Our Team", browser.getSupportActionBar().getTitle());
        assertTrue(shadowOf(browser).clickMenuItem(R.id.menu_item_done));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void upFromTheSitesOwnPageStartsTheApp() throws Exception {
        // The title given here is the site's host, which is the case where up leads to the splash
        // screen.
        ModalWebViewActivity browser = open("valdatix.example");
        shadowOf(browser).clickMenuItem(android.R.id.home);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }
}
