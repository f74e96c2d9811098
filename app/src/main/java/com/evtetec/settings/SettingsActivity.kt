package com.evtetec.settings

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The settings screen (the start area's screen); only its intent is built here. */
class SettingsActivity : AppCompatActivity() {
    companion object {
        fun createSettingsActivityIntent(context: Context): Intent = Intent(context, SettingsActivity::class.java)
    }
}
