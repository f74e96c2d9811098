package com.evtetec.model.deeplink.repository

import android.net.Uri

/** An app link the content API gave as text. */
data class RepackedDeepLink(val url: String) {
    val uri: Uri get() = Uri.parse(url)
}
