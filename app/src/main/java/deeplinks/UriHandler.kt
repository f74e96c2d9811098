package deeplinks

import android.net.Uri

/** Tells whether a link belongs to the app. */
interface UriHandler {
    fun canHandle(uri: Uri): Boolean
}

/** Handles links of the app's scheme and of any locator's host. */
class UriHandlerImpl(private val scheme: String, private val locators: List<String>) : UriHandler {
    override fun canHandle(uri: Uri): Boolean = uri.scheme == scheme || uri.host in locators
}
