package deeplinking

import android.net.Uri
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.Navigator

/** Knows the links of one destination and opens them with its navigator. */
abstract class DeepLinkHandler(private val navigator: Navigator<*>) {
    /** The destination of the link, or null when the link is not this handler's. */
    abstract fun matchDeepLink(deepLink: Uri): ActivityArguments?

    /** The navigation to the link's destination, or null when the link is not this handler's. */
    fun navigation(deepLink: Uri): (() -> Unit)? = matchDeepLink(deepLink)?.let { destination ->
        @Suppress("UNCHECKED_CAST")
        { (navigator as Navigator<ActivityArguments>).navigate(destination) }
    }
}

typealias DeepLinkFactory = com.evtetec.libdeeplink.execution.DeepLinkFactory
