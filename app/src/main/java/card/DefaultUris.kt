package card

import android.net.Uri

/** The app's own links a card builds its actions on. */
object DefaultUris {
    /** The link of the information dialog a card asks the feed to show; its text goes in the query. */
    fun createUri(): Uri = Uri.parse("velmedex://informationDialog")
}
