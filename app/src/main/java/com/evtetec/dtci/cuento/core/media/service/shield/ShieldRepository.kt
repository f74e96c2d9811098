/*
 * Builds a Shield request URL by appending the non-empty parameters as query parameters to a base
 * URL, then fetches it through the API. Fetch errors are mapped by mapShieldError using the
 * current online state. A base URL that can't be parsed fails at once with a MediaException and
 * never reaches the API.
 */
package com.evtetec.dtci.cuento.core.media.service.shield

import com.evtetec.ConnectivityService
import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Reason
import com.evtetec.media.playbacksession.shield.error.mapShieldError
import com.evtetec.media.playbacksession.shield.service.ShieldService
import com.evtetec.media.playbacksession.shield.service.model.ShieldResponse
import io.reactivex.Single
import java.net.URL
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

internal class ShieldRepository(
    private val shieldApi: ShieldApi,
    private val connectivityService: ConnectivityService
) : ShieldService {

    override fun requestShield(
        url: URL,
        params: Map<String, Any>
    ): Single<ShieldResponse> {
        val parsedShieldUrl =
            url.toString().toHttpUrlOrNull()?.newBuilder()?.apply {
                // Each value is turned into a string, and entries whose string is empty are
                // skipped, so a map with "a" to "" and "b" to 3 adds only b=3. Entries are
                // appended in the map's iteration order.
                params.forEach { entry ->
                    if (entry.value.toString().isNotEmpty()) {
                        addQueryParameter(
                            entry.key,
                            entry.value.toString()
                        )
                    }
                }
            }
        return if (parsedShieldUrl != null) {
            shieldApi.fetchShield(parsedShieldUrl.build().toString())
                .onErrorResumeNext {
                    // Online state is read when the error arrives, not when the request was made.
                    Single.error(mapShieldError(it, connectivityService.isOnline()))
                }
        } else {
            // toHttpUrlOrNull returns null for anything that isn't a well-formed http or https
            // URL, so an ftp URL ends up here.
            Single.error(
                MediaException(
                    Reason.UNEXPECTED_ERROR,
                    "PS",
                    "SHD",
                    "002",
                    "Unable to parse Shield URL for request."
                )
            )
        }
    }
}
