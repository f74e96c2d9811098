/*
 * Tests the daypart landing screen against the served sample feeds. Before each test, the setup
 * resets the app through Feeds.serve, clears the recorded analytics calls and opens the screen,
 * waiting until a known headline is on screen. The tests cover the home sections, ticker and
 * weather, lazy loading of a later page, pull-to-refresh, the sliding menu and its video and photo
 * links, analytics tracking with an empty ad holder, and the toast shown when the config cannot be
 * fetched. The texts helper gathers the text of visible views so the checks can look for strings
 * anywhere in a view tree.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.comscore.analytics.comScore;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.xml.BaseRssParser;

import java.util.Date;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DaypartLandingActivityTest {
    private DaypartLandingActivity home;

    @Before
    public void openHome() throws Exception {
        Feeds.serve();
        // The analytics stub keeps its recorded calls across tests, so they are cleared before the
        // screen is built; only calls from this run are then seen by the tracking test.
        ADMS_Measurement.sharedInstance(ApplicationProvider.getApplicationContext()).calls.clear();
        ActivityController<DaypartLandingActivity> controller = Robolectric.buildActivity(DaypartLandingActivity.class);
        home = controller.setup().get();
        Feeds.idleUntil(() -> texts(root()).contains("City council approves riverside park"));
    }

    @Test
    public void showsTheDaypartSectionsTheTickerAndTheWeather() throws Exception {
        List<String> shown = texts(root());
        assertTrue(shown.contains("HEADLINES"));
        ViewGroup ticker = (ViewGroup) home.findViewById(R.id.breaking_news_fragments);
        assertTrue(ticker.getChildCount() > 0);
        assertTrue(shown.contains("Storm cleanup continues across the county"));
        // The weather city shows up later than the headlines, so it is waited for instead of
        // asserted at once.
        Feeds.idleUntil(() -> texts(root()).contains("Springfield"));
    }

    @Test
    public void anotherPageLoadsItsSectionAndPullingReloads() throws Exception {
        ViewPager pager = (ViewPager) home.findViewById(R.id.channel_pager_pull_refresh_viewpager);
        assertTrue(pager.getAdapter().getCount() > 2);
        // The sports headline is not on screen before its page is chosen; selecting page 2 is what
        // loads that section.
        assertFalse(texts(pager).contains("Hometown team wins the regional final"));
        pager.setCurrentItem(2);
        Feeds.idleUntil(() -> texts(pager).contains("Hometown team wins the regional final"));

        pager.setCurrentItem(0);
        ListView list = (ListView) pager.findViewById(android.R.id.list);
        Feeds.idleUntil(() -> list.isShown());
        // the list opens with its first row at the top (below the divider after the refresh header,
        // which shows only when pulled)
        assertEquals(list.getPaddingTop() + list.getDividerHeight(), list.getChildAt(1).getTop());
        assertFalse(texts(list).contains("Pull to refresh"));
        // the section was loaded long ago: pulling the list down reloads it
        Configuration.NavigationItem nav = Configuration.shared(false).getNavigationList().get(0);
        // A last update at the epoch makes the section look stale, so the pull below leads to a
        // real reload.
        nav.setLastUpdate(new Date(0));
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10, drags through 300 to 700 over 150 ms and lifts, a long
        // enough pull to trigger the refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 700, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 700, 0));
        assertTrue(texts(list).contains("Loading..."));
        // The reload is finished once the section's last update is set again to a time after the
        // epoch.
        Feeds.idleUntil(() -> nav.getLastUpdate().getTime() > 0);
    }

    @Test
    public void theSlidingMenuTogglesAndOpensACategoryAndTheVideoAndPhotoLists() throws Exception {
        View menu = home.findViewById(R.id.menu_frame);
        assertFalse(menu.isShown());
        // The home button toggles the sliding menu open.
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertTrue(menu.isShown());

        List<Configuration.NavigationItem> navs = Configuration.shared(false).getNavigationList();
        int sports = 0;
        while (!"Sports".equals(navs.get(sports).name)) sports++;
        ListView menuList = (ListView) home.findViewById(R.id.menu_main_frame_list);
        Feeds.idleUntil(() -> menuList.getChildCount() > 0);
        for (int i = 0; i < menuList.getChildCount(); i++) {
            TextView title = (TextView) menuList.getChildAt(i).findViewById(R.id.list_item_nav_menu_title);
            if (title != null && "Sports".contentEquals(title.getText())) {
                // Only rows on screen are children, so the adapter position is the first visible
                // position plus the child index.
                menuList.performItemClick(menuList.getChildAt(i), menuList.getFirstVisiblePosition() + i, 0);
            }
        }
        ViewPager pager = (ViewPager) home.findViewById(R.id.channel_pager_pull_refresh_viewpager);
        // The index is copied into a final local so the wait lambda can read it.
        int page = sports;
        Feeds.idleUntil(() -> pager.getCurrentItem() == page);
        assertFalse(menu.isShown());

        home.findViewById(R.id.menu_frame_nav_video_btn).performClick();
        Intent videos = Feeds.nextStarted(home);
        assertEquals(CategoryLandingActivity.class.getName(), videos.getComponent().getClassName());
        assertTrue(videos.getStringExtra("feedURL").endsWith("videos.xml"));
        CategoryLandingActivity list = Robolectric.buildActivity(CategoryLandingActivity.class, videos).setup().get();
        // The video list screen is built from the started intent and waited on until a known video
        // title appears.
        Feeds.idleUntil(() -> texts(list.getWindow().getDecorView()).contains("Video: Highlights of the final"));
        home.findViewById(R.id.menu_frame_nav_slideshow_btn).performClick();
        assertTrue(Feeds.nextStarted(home).getStringExtra("feedURL").endsWith("slideshows.xml"));
    }

    @Test
    public void tracksPagesAndEventsAndLeavesTheAdHolderEmpty() {
        List<String> calls = ADMS_Measurement.sharedInstance(home).calls;
        // Opening the screen records at least one page "track" call, and toggling the menu records
        // a trackLink call naming the sliding menu.
        assertTrue(calls.stream().anyMatch(c -> c.startsWith("track ")));
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertTrue(calls.stream().anyMatch(c -> c.startsWith("trackLink") && c.contains("slidingMenu")));
        assertTrue(comScore.calls.contains("onEnterForeground"));
        ViewGroup ad = (ViewGroup) home.findViewById(R.id.channel_main_frame_sponsored);
        assertTrue(Feeds.showsNoAd(ad));
    }

    private View root() {
        return home.getWindow().getDecorView();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not visible contributes nothing, and its whole subtree is skipped with
        // it.
        if (v == null || v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void aConfigThatCannotBeLoadedIsToldOf() throws Exception {
        Feeds.serve();
        // Serve resets the app first, then the feed server property is pointed at a local port-1
        // address instead of the started server, so the config download fails and the error toast
        // is shown.
        System.setProperty(BaseRssParser.FEED_SERVER, "http://127.0.0.1:1/");
        Robolectric.buildActivity(DaypartLandingActivity.class).setup();
        Feeds.idleUntil(() -> "Sorry, Unable to load feed!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
