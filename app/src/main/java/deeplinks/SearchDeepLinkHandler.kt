/*
 * Matches search links by host alone, case-insensitively, and hands the search arguments to the
 * navigator.
 */
package deeplinks

import android.net.Uri
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.SearchNavigator
import deeplinking.DeepLinkHandler

/** The app's search link (`velmedex://search`) opens the search screen. */
class SearchDeepLinkHandler(searchNavigator: SearchNavigator) : DeepLinkHandler(searchNavigator) {
    /**
     * Scheme, path and query are ignored.
     */
    override fun matchDeepLink(deepLink: Uri): ActivityArguments.Search? =
        ActivityArguments.Search.takeIf { "search".equals(deepLink.host, true) }
}
