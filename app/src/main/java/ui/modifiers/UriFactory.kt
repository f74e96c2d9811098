package ui.modifiers

import android.net.Uri

/** Makes the link a component opens (the notification settings, for the race tag button). */
fun interface UriFactory {
    fun createUri(): Uri
}
