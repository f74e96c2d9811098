/*
 * Opens the main screen with the extras the splash screen hands on, built here by parsing the stub
 * headlines and weather feeds directly, then switches tabs by checking radio buttons. Tab 0 shows
 * eight top-story pages and eleven category headline rows whose rows open stories. Tab 1 shows
 * weather, tabs 2 and 3 each list one row that opens the gallery flipper or the video player, and
 * the More button shows child 4. The last test chooses two list tabs back to back and expects each
 * list to fill under its own tab.
 */
package com.go.valdatix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.go.valdatix.model.RssItem;
import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.views.ViewSwitcher;
import com.go.valdatix.xml.RssPullParser;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenActivityTest extends OldScreenTest {

	/**
	 * Twelve URL-encoded categories go straight into the cats parameter; the eleven after the
	 * first match maxNumOfCategory and the eleven headline rows awaited below.
	 */
	private static final String CATEGORIES = "Local,Los%20Angeles,Orange%20County,Inland%20Empire,Ventura%20County,"
			+ "National,State,Politics,Sports,Entertainment,Consumer,Business";
	/** The splash screen's request: 8 top stories of the first category, then one of each other. */
	private static final String HEADLINES = "http://search.localnews.example/search/api/headlines?query=&site=kabc"
			+ "&types=article,video&cats=" + CATEGORIES + "&limits=8&sort=recent&desc=";

	/**
	 * Rebuilt by openMainScreen before every test, so each test starts on a fresh activity showing
	 * tab 0.
	 */
	private MainScreenActivity main;

	/** Opens the main screen with the extras the splash screen hands on. */
	@Before
	public void openMainScreen() throws Exception {
		// nItems is taken from the size of this parsed list rather than fixed, so it follows
		// whatever the stub feed holds.
		ArrayList<RssItem> feeds = new RssPullParser(HEADLINES).parse();
		WeatherInfo weather = new RssPullParser("http://cdn.localnews.example/kabc/api/app/custom/wx/xmlAppWXConfig")
				.parseWeather("90012", true);
		// The items travel as a parcelable list under the Message key and the weather under the
		// WeatherInfo key, the keys the main screen reads.
		Intent intent = new Intent()
				.putExtra("nItems", feeds.size())
				.putExtra("numOfTopStory", 8)
				.putExtra("maxNumOfCategory", 11)
				.putExtra("contentType", "article,video")
				.putExtra("categories", CATEGORIES)
				.putExtra("feedUrl", HEADLINES)
				.putParcelableArrayListExtra("com.go.valdatix.model.Message", feeds)
				.putExtra("com.go.valdatix.model.weather.WeatherInfo", weather);
		main = Robolectric.buildActivity(MainScreenActivity.class, intent).setup().get();
	}

	@Test
	public void newsTabShowsTopStoriesAndCategoryHeadlines() throws Exception {
		ViewFlipper tabs = main.findViewById(R.id.main_layout_flipper);
		assertEquals(View.VISIBLE, tabs.getCurrentView().getVisibility());
		assertEquals(0, tabs.getDisplayedChild());
		ViewSwitcher topStories = main.findViewById(R.id.homepage_story_switcher);
		LinearLayout headlines = main.findViewById(R.id.homepage_headlineContentList);
		// The switcher and the headline list both fill asynchronously; eight pages match
		// numOfTopStory and eleven rows match maxNumOfCategory, and both must be present before
		// any child is read.
		await(() -> topStories.getPageCount() == 8 && headlines.getChildCount() == 11);
		assertEquals("Freeway reopens after overnight repairs",
				((TextView) topStories.getChildAt(0).findViewById(R.id.top_story_title)).getText().toString());
		assertEquals("Transit agency adds late-night trains",
				((TextView) headlines.getChildAt(0).findViewById(R.id.category_headline_title)).getText().toString());

		// The first headline row shows a different story from the first top story, and clicking it
		// opens item 2001.
		headlines.getChildAt(0).findViewById(R.id.category_content).performClick();
		Intent story = shadowOf(main).getNextStartedActivity();
		assertEquals(StoryScreen.class.getName(), story.getComponent().getClassName());
		assertEquals("2001", story.getStringExtra("contentId"));
	}

	@Test
	public void tabsShowWeatherPhotosVideoAndMore() throws Exception {
		ViewFlipper tabs = main.findViewById(R.id.main_layout_flipper);

		((RadioButton) main.findViewById(R.id.main_nav_option_one_btn)).setChecked(true);
		assertEquals(1, tabs.getDisplayedChild());
		// text() reads from the flipper's current view, so these two lookups work only while the
		// weather tab is the one displayed.
		assertEquals("Los Angeles, CA", text(tabs, R.id.weather_current_cityName));
		assertEquals("Partly cloudy", text(tabs, R.id.weather_today_desc));

		((RadioButton) main.findViewById(R.id.main_nav_option_two_btn)).setChecked(true);
		// Tabs 2 and 3 each hold a list under the same id, so the lookup is made under that tab's
		// child; a lookup from the activity would find only the first match.
		LinearLayout photos = tabs.getChildAt(2).findViewById(R.id.generic_headlineContentList);
		await(() -> photos.getChildCount() == 1);
		assertEquals("Photos: Snow on the mountain peaks",
				((TextView) photos.getChildAt(0).findViewById(R.id.category_headline_title)).getText().toString());
		photos.getChildAt(0).findViewById(R.id.category_content).performClick();
		assertEquals(GalleryFlipper.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		((RadioButton) main.findViewById(R.id.main_nav_option_three_btn)).setChecked(true);
		LinearLayout videos = tabs.getChildAt(3).findViewById(R.id.generic_headlineContentList);
		await(() -> videos.getChildCount() == 1);
		assertEquals("Video: Storm clouds roll over the hills",
				((TextView) videos.getChildAt(0).findViewById(R.id.category_headline_title)).getText().toString());
		videos.getChildAt(0).findViewById(R.id.category_content).performClick();
		assertEquals(VideoPlayerActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		((RadioButton) main.findViewById(R.id.main_nav_more_btn)).setChecked(true);
		// More is child 4; nothing on it is checked beyond being displayed.
		assertEquals(4, tabs.getDisplayedChild());
	}

	@Test
	public void aListLoadingWhileAnotherTabIsChosenFillsItsOwnTab() throws Exception {
		ViewFlipper tabs = main.findViewById(R.id.main_layout_flipper);
		((RadioButton) main.findViewById(R.id.main_nav_option_two_btn)).setChecked(true);
		((RadioButton) main.findViewById(R.id.main_nav_option_three_btn)).setChecked(true);
		LinearLayout photos = tabs.getChildAt(2).findViewById(R.id.generic_headlineContentList);
		LinearLayout videos = tabs.getChildAt(3).findViewById(R.id.generic_headlineContentList);
		await(() -> photos.getChildCount() == 1 && videos.getChildCount() == 1);
		assertEquals("Photos: Snow on the mountain peaks",
				((TextView) photos.getChildAt(0).findViewById(R.id.category_headline_title)).getText().toString());
	}

	/**
	 * Looks up the id only inside the displayed child; a view with that id elsewhere in the
	 * flipper is ignored, and a missing one throws a NullPointerException.
	 */
	private static String text(ViewFlipper tabs, int id) {
		return ((TextView) tabs.getCurrentView().findViewById(id)).getText().toString();
	}
}
