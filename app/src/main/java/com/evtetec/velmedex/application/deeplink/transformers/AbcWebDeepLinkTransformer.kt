/*
 * Resolves web links into app deep links. A URI that passes isWebUri is sent with the web deep
 * link endpoint to getWebDeepLink, and the returned url is repacked as a deep link URI; any other
 * URI yields an empty Maybe.
 */
package com.evtetec.velmedex.application.deeplink.transformers

import android.net.Uri

import androidx.compose.runtime.internal.StabilityInferred

import com.evtetec.velmedex.application.configuration.endpoint.EndpointRepository
import com.evtetec.velmedex.core.CoreArrays
import com.evtetec.velmedex.core.CoreStrings
import com.evtetec.api.unison.UnisonApi
import com.evtetec.helper.app.StringHelper
import com.evtetec.libdeeplink.processing.DeepLinkUriTransformer
import com.evtetec.model.deeplink.repository.RepackedDeepLink

import io.reactivex.Maybe

@StabilityInferred(parameters = 0)
class AbcWebDeepLinkTransformer(
    val api: UnisonApi,
    private val endpointRepository: EndpointRepository,
    private val stringHelper: StringHelper,
) : DeepLinkUriTransformer() {
    override fun transformInternal(uri: Uri): Maybe<Uri> {
        // A non-web URI or a null endpoint ends the safe-call chain at Maybe.empty().
        return endpointRepository.takeIf { isWebUri(uri) }
            ?.webDeepLinkEndpoint()
            ?.flatMap { api.getWebDeepLink(it, uri.toString()) }
            ?.map { RepackedDeepLink(it.url).uri }
            ?.toMaybe()
            ?: Maybe.empty()
    }

    private fun isWebUri(uri: Uri): Boolean {
        // True only when the scheme differs from the app's deep link scheme and the full URI
        // string contains some entry of the internal list; an empty list gives false.
        return stringHelper.getStringArray(CoreArrays.deeplink_internal_list).any {
            uri.scheme != stringHelper.getString(CoreStrings.deeplink_scheme) && uri.toString().contains(it)
        }
    }
}
