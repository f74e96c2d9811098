package deeplinking

import android.net.Uri
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.Navigator
import navigation.Destination
import navigation.DestinationNavigator

/** Knows the links of one destination and opens them with its navigator. */
abstract class DeepLinkHandler private constructor(private val open: (Any) -> Unit) {
    @Suppress("UNCHECKED_CAST")
    constructor(navigator: DestinationNavigator<*>) : this({ (navigator as DestinationNavigator<Destination>).navigate(it as Destination) })

    @Suppress("UNCHECKED_CAST")
    constructor(navigator: Navigator<*>) : this({ (navigator as Navigator<ActivityArguments>).navigate(it as ActivityArguments) })

    /** The destination of the link, or null when the link is not this handler's. */
    abstract fun matchDeepLink(deepLink: Uri): Any?

    /** The navigation to the link's destination, or null when the link is not this handler's. */
    fun navigation(deepLink: Uri): (() -> Unit)? = matchDeepLink(deepLink)?.let { destination -> { open(destination) } }
}

typealias DeepLinkFactory = com.evtetec.libdeeplink.execution.DeepLinkFactory
