package com.evtetec.share

import android.content.Intent

/** Builds the system share sheet for the link at [url]: [shareUrl] is the text shared, [title] its subject. */
object ChromeCustomTabsShareLinkDispatcher {
    fun create(url: String, shareUrl: String, title: String?): Intent =
        Intent.createChooser(
            Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, shareUrl)
                .putExtra(Intent.EXTRA_SUBJECT, title),
            title
        )
}
