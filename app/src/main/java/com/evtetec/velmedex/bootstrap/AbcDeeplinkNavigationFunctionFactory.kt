/*
 * Turns a deep link Uri into a navigation action by parsing it, dropping empty results and
 * resolving the parsed Uri to an action, with telemetry sent on receipt and on resolution. The
 * Maybe completes empty when parsing yields nothing or an empty Uri, or when no action is found.
 */
package com.evtetec.velmedex.bootstrap

import android.net.Uri
import com.evtetec.bootstrap.activity.bootstrap.viewmodel.DeeplinkNavigationFunctionFactory
import com.evtetec.courier.Courier
import com.evtetec.libdeeplink.execution.DeepLinkFactory
import com.evtetec.libdeeplink.processing.DeepLinkUriFactory
import com.evtetec.libdeeplink.telemetry.DeepLinkReceivedEvent
import com.evtetec.libdeeplink.telemetry.DeepLinkResolvedEvent
import io.reactivex.Maybe

class AbcDeeplinkNavigationFunctionFactory(
    private val courier: Courier,
    private val deepLinkUriFactory: DeepLinkUriFactory,
    private val deepLinkFactory: DeepLinkFactory,
) : DeeplinkNavigationFunctionFactory {

    /**
     * Every incoming link is reported before parsing, even ones that never resolve.
     */
    override fun create(deeplink: Uri): Maybe<() -> Unit> {
        courier.send(
            DeepLinkReceivedEvent(
                deeplink.toString(),
            ),
        )
        // A link that parses to Uri.EMPTY is rejected here.
        return deepLinkUriFactory.create(deeplink).filter {
            it != Uri.EMPTY
        }.flatMap<() -> Unit> { uri ->
            (deepLinkFactory.create(uri) ?: return@flatMap Maybe.empty()).also {
                // Sent during subscription, before the action runs, and only for non-null results,
                // since a null action returns empty above.
                courier.send(DeepLinkResolvedEvent(uri.toString()))
            }.let { Maybe.just(it) }
        }
    }
}
