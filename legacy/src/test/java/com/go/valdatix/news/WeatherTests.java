package com.go.valdatix.news;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.go.valdatix.model.weather.WeatherInfo;
import com.go.valdatix.news.model.Configuration;
import com.go.valdatix.news.service.PersistentService;
import com.go.valdatix.news.util.AppUtility;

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

    /** The weather feed of a city, as the app asks for it. */
    static String feed(String cityId) {
        return Configuration.getInstance(null).getWeather().forecastFeedURL + "&cityId=" + cityId + "&location=" + cityId;
    }
}
