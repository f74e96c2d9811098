/*
 * Gives ActivityNavigator a lambda that returns WeatherLocationActivity's intent, which is built
 * from the activity alone with no fields from the WeatherLocation arguments.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.velmedex.home.weather.location.WeatherLocationActivity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.WeatherLocationNavigator

class DefaultWeatherLocationNavigator(activity: Activity) : WeatherLocationNavigator, ActivityNavigator<ActivityArguments.WeatherLocation>(activity, {
    WeatherLocationActivity.createWeatherLocationIntent(activity)
})
