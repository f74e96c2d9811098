/*
 * Shows an update prompt built in code without a layout file: a title, a message naming the new
 * version and a button that opens the store link with whatever app handles it.
 * UpdateActivityIntents puts the version name and store URL into extras under the companion's
 * keys, and onCreate reads them back.
 */
package com.evtetec.libupdate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.evtetec.libupdate.model.AppUpdateInfo
import com.evtetec.velmedex.R

/** The app's own update screen: the newer version, and a button to the store to get it. */
class UpdateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string rather than null.
        val storeUrl = intent.getStringExtra(EXTRA_STORE_URL).orEmpty()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { setText(R.string.start_update_title) })
            addView(TextView(context).apply {
                // A missing version name fills the message's placeholder with an empty string.
                text = getString(R.string.start_update_message, intent.getStringExtra(EXTRA_VERSION_NAME).orEmpty())
            })
            addView(Button(context).apply {
                setText(R.string.start_update_button)
                setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl))) }
            })
        })
    }

    internal companion object {
        const val EXTRA_VERSION_NAME = "com.evtetec.libupdate.versionName"
        const val EXTRA_STORE_URL = "com.evtetec.libupdate.storeUrl"
    }
}

object UpdateActivityIntents {
    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is no
     * activity, such as the application, so the flag is added only in that case.
     */
    fun createIntent(context: Context, appUpdateInfo: AppUpdateInfo): Intent =
        Intent(context, UpdateActivity::class.java)
            .putExtra(UpdateActivity.EXTRA_VERSION_NAME, appUpdateInfo.versionName)
            .putExtra(UpdateActivity.EXTRA_STORE_URL, appUpdateInfo.storeUrl)
            .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
}
