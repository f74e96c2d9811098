package com.evtetec.libdeeplink.execution

import android.net.Uri
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.Navigator
import deeplinking.DeepLinkHandler
import navigation.DeepLinkScannerSource

/** The navigation to an app link's destination: the first handler of the source that knows the link opens it. */
class DeepLinkFactory(private val source: DeepLinkScannerSource) {
    fun create(uri: Uri): (() -> Unit)? = source.handlers.firstNotNullOfOrNull { it.navigation(uri) }
}

/** A handler that parses its links into the arguments its navigator opens. */
abstract class DeepLinkParser<A : ActivityArguments, N : Navigator<*>>(navigator: N) : DeepLinkHandler(navigator) {
    abstract fun parseDeepLink(deepLink: Uri): A?

    override fun matchDeepLink(deepLink: Uri): A? = parseDeepLink(deepLink)
}
