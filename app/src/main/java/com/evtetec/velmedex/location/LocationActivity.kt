/*
 * Requests fine location permission when started with the tracking extra, then closes as soon as
 * the permission result arrives.
 */
package com.evtetec.velmedex.location

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

/** Asks for the location permission that location tracking needs, then closes. */
class LocationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // createLocationTrackingIntent sets this extra; without it, no permission request is made.
        if (intent.getBooleanExtra(EXTRA_TRACKING, false)) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_LOCATION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Finishes whether or not the permission was granted, and for any request code.
        finish()
    }

    companion object {
        const val EXTRA_TRACKING = "com.evtetec.velmedex.location.EXTRA_TRACKING"
        private const val REQUEST_LOCATION = 1

        fun createLocationTrackingIntent(context: Context): Intent =
            Intent(context, LocationActivity::class.java).putExtra(EXTRA_TRACKING, true)
    }
}
