/*
 * Covers the weather screen's two pager tabs, radar and text report, and the forecast-feed parsing
 * behind them. The tab helper waits for the pager adapter and the requested tab's content view,
 * then selects the tab and returns that content found by id on the activity. The first test
 * follows the radar tab to the full animated radar, then the report tab to the forecast video and
 * the static forecast image. The other two tests check a feed that has only a text forecast, and
 * the parsing of a whitespace-stripped feed by two different parsers.
 */
package com.go.valdatix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.go.valdatix.model.weather.DopplerInfo;
import com.go.valdatix.model.weather.DopplerInfos;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadarAndReportTest {

    /**
     * The wait comes before setCurrentItem so that the index refers to a populated adapter; the
     * returned group is looked up across the whole activity, not inside the selected page.
     */
    private static ViewGroup tab(WeatherDopplerAndReportActivity activity, int index, int contentId) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.weather_doppler_and_report_pager);
        Feeds.idleUntil(() -> pager.getAdapter() != null && activity.findViewById(contentId) != null);
        pager.setCurrentItem(index);
        return (ViewGroup) activity.findViewById(contentId);
    }

    @Test
    public void radarFramesAnimateAndReportPlaysTheVideoForecast() throws Exception {
        WeatherTests.started();
        // The tab index travels as a string extra, and "0" starts on the radar tab.
        WeatherDopplerAndReportActivity activity = Robolectric.buildActivity(WeatherDopplerAndReportActivity.class,
                new Intent().putExtra("index", "0")).setup().get();
        ViewGroup radar = tab(activity, 0, R.id.weather_doppler_frame_scroller_content);
        // The sample feed fills the radar scroller with exactly two children, and the first one is
        // tapped below.
        assertEquals(2, radar.getChildCount());
        assertTrue(WeatherLandingTest.texts(radar, new ArrayList<>()).contains("Regional radar"));
        radar.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherFullAnimatedDopplerActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped entry is handed over as a parcelable DopplerInfo that carries three
        // animation-frame URLs.
        DopplerInfo doppler = opened.getParcelableExtra("dopplerInfo");
        assertEquals(3, doppler.getAnimatedURLs().size());

        WeatherFullAnimatedDopplerActivity animated =
                Robolectric.buildActivity(WeatherFullAnimatedDopplerActivity.class, opened).setup().get();
        ImageView frames = (ImageView) animated.findViewById(R.id.radar_animated_jgp_images);
        View animate = animated.findViewById(R.id.weather_detail_radar_animate_btn);
        // the button starts the animation once a frame has come in
        Feeds.idleUntil(() -> frames.getDrawable() instanceof AnimationDrawable || !animate.performClick());
        // The wait above clicks the animate button only while the drawable is not yet an
        // AnimationDrawable, because || short-circuits; this wait then holds until all three
        // frames are in, and only then is running checked.
        Feeds.idleUntil(() -> ((AnimationDrawable) frames.getDrawable()).getNumberOfFrames() == 3);
        assertTrue(((AnimationDrawable) frames.getDrawable()).isRunning());

        ViewGroup report = tab(activity, 1, R.id.weather_report_frame_scroller_content);
        WebView text = (WebView) report.findViewById(R.id.weather_report_description);
        // The report text is loaded into a WebView through loadDataWithBaseURL, so the assertion
        // reads the shadow's last loaded data rather than any view text.
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Sunny, high 68"));
        report.findViewById(R.id.weather_report_headline).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // Only the path suffix is checked, so the assertion holds whatever host the served media
        // URL carries.
        assertTrue(video.getStringExtra("mediaUrl").endsWith("/media/forecast.mp4"));
        // Child 1 of the report content is the forecast image row, and tapping it starts the
        // static forecast screen.
        report.getChildAt(1).performClick();
        Intent forecast = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherFullForecastStaticImageActivity.class.getName(), forecast.getComponent().getClassName());
        WeatherFullForecastStaticImageActivity image =
                Robolectric.buildActivity(WeatherFullForecastStaticImageActivity.class, forecast).setup().get();
        ImageView still = (ImageView) image.findViewById(R.id.weather_full_forecast_static_images);
        Feeds.idleUntil(() -> still.getDrawable() != null);
        // The title is checked only after the still image has a drawable, so both the image and
        // the action bar title come from the same loaded forecast.
        assertEquals("Seven-day forecast", image.getSupportActionBar().getTitle());
    }

    @Test
    public void aForecastFeedWithoutRadarOpensTheReport() throws Exception {
        WeatherTests.started();
        // Replaces the served forecast with a feed that holds a textForecast element and no radar
        // entries.
        WeatherTests.serveForecast("<weatherFeed><textForecast>Sunny, high 68.</textForecast></weatherFeed>");
        WeatherDopplerAndReportActivity activity = Robolectric.buildActivity(WeatherDopplerAndReportActivity.class,
                new Intent().putExtra("index", "1")).setup().get();
        ViewGroup report = tab(activity, 1, R.id.weather_report_frame_scroller_content);
        WebView text = (WebView) report.findViewById(R.id.weather_report_description);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Sunny, high 68"));
        // Even with no radar in the feed, the first tab keeps the title "Radar".
        assertEquals("Radar", activity.mTitleNames[0]);
    }

    @Test
    public void aCompactForecastFeedKeepsTheRadarAndTheDailyForecast() throws Exception {
        // The sample forecast is read from disk and every run of whitespace between tags is
        // removed by the >\s+< pattern, so both parsers must handle a compact document; the feed
        // path and ptnr query are appended to the returned base.
        String url = WeatherTests.serveForecast(new String(Files.readAllBytes(
                Paths.get("../stubs/legacy/feeds/weather/forecast.xml")), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><"))
                + "weather/forecast.xml?ptnr=android";
        // Two different RssPullParser classes read the same URL: the news.xml one into a map keyed
        // "doppler" and "text", and the xml one into daily forecasts, three of each here.
        Map<String, ?> info = new com.go.valdatix.news.xml.RssPullParser(url).parseAllForecastInfo();
        assertEquals(3, ((DopplerInfos) info.get("doppler")).getDopplerList().size());
        assertNotNull(info.get("text"));
        assertEquals(3, new com.go.valdatix.xml.RssPullParser(url).parseWeather("", true).getDaily().size());
    }
}
