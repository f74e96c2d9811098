/*
 * Declares the weather-location screen as a bare activity, with a factory for the explicit intent
 * that opens it.
 */
package com.evtetec.velmedex.home.weather.location

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** Where the user picks the weather's location. */
class WeatherLocationActivity : AppCompatActivity() {
    companion object {
        fun createWeatherLocationIntent(context: Context): Intent = Intent(context, WeatherLocationActivity::class.java)
    }
}
