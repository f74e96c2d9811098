package com.evtetec.velmedex.welcomescreen

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The welcome (onboarding) screen. */
class WelcomeScreenActivity : AppCompatActivity() {
    companion object {
        fun createWelcomeScreenActivityIntent(context: Context): Intent = Intent(context, WelcomeScreenActivity::class.java)
    }
}
