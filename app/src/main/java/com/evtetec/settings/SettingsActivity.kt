/*
 * Hosts settings pages in a single FrameLayout whose id is the container for the page fragments.
 * The top page is added once; a nested page replaces it through the back stack.
 */
package com.evtetec.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.evtetec.velmedex.R
import com.evtetec.velmedex.settings.VelmeDexLocalSettingsRepository

/** The settings: its top page; a nested page opens over it and back returns. */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.start_settings_pages })
        // Only on first creation, because after a recreation the fragment manager restores the
        // pages itself, and adding again would put a second top page in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.start_settings_pages, SettingsPageFragment.newInstance(VelmeDexLocalSettingsRepository.PAGE_ID))
                .commit()
        }
    }

    companion object {
        fun createSettingsActivityIntent(context: Context) = Intent(context, SettingsActivity::class.java)
    }
}
