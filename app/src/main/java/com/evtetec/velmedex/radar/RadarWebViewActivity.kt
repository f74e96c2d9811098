/*
 * Shows the weather radar in the shared web view screen, which reads the URL and title extras set
 * here.
 */
package com.evtetec.velmedex.radar

import android.content.Context
import android.content.Intent
import com.evtetec.webview.WebViewActivity

/** The weather radar, a web page. */
class RadarWebViewActivity : WebViewActivity() {
    companion object {
        /**
         * A null title leaves the screen's default title.
         */
        fun createRadarWebViewIntent(context: Context, url: String, title: String?): Intent =
            Intent(context, RadarWebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
    }
}
