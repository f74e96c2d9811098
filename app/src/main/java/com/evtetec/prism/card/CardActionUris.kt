package com.evtetec.prism.card

import android.net.Uri

/** The links of the card actions the feed turns into its own intents rather than opening them. */
object CardActionUris {
    fun removeUri(): Uri = Uri.parse("velmedex://componentAction/remove")
    fun bookmarkUri(): Uri = Uri.parse("velmedex://componentAction/bookmark")
    fun shareUri(): Uri = Uri.parse("velmedex://componentAction/share")
    fun retryUri(): Uri = Uri.parse("velmedex://componentAction/retry")
}
