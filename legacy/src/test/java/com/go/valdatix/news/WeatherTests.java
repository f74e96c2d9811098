package com.go.valdatix.news;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.service.PersistentService;
import com.go.valdatix.news.util.AppUtility;
import com.go.valdatix.xml.BaseRssParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import stubs.server.FeedServer;

/** What the splash leaves for the weather screens: the config loaded and the preferred city's weather. */
final class WeatherTests {
    private WeatherTests() {
    }

    static Application started() throws Exception {
        Feeds.serve();
        Application app = ApplicationProvider.getApplicationContext();
        Configuration.load(app, null);
        Feeds.idleUntil(() -> !Configuration.getInstance(app).isParsable());
        WeatherInfo preferred = AppUtility.fetchWeatherNow(feed("77592"));
        PersistentService.getInstance(app).setPreferredCurrentConditions(preferred);
        return app;
    }

    /** Serves feed as the weather feed of every city, on a feed server of its own, until the next Feeds.serve(). */
    static String serveForecast(String feed) throws Exception {
        Path weather = Files.createDirectories(Files.createTempDirectory("weather").resolve("weather"));
        Files.write(weather.resolve("forecast.xml"), feed.getBytes(StandardCharsets.UTF_8));
        String url = new FeedServer(weather.getParent(), 0).url();
        System.setProperty(BaseRssParser.FEED_SERVER, url);
        return url;
    }

    /** The weather feed of a city, as the app asks for it. */
    static String feed(String cityId) {
        return Configuration.getInstance(null).getWeather().forecastFeedURL + "&cityId=" + cityId + "&location=" + cityId;
    }
}
