package links

import android.net.Uri

/** The app's own links that name no content. */
object DefaultUris {
    /** The link the app opens with when no other is given. */
    fun startUri(): Uri = Uri.parse("velmedex://start")

    /** The link of the information dialog a card asks the feed to show; its text goes in the query. */
    fun createUri(): Uri = Uri.parse("velmedex://informationDialog")
}
