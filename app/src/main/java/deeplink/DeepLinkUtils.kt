package deeplink

import android.net.Uri

object DeepLinkUtils {
    /** [baseUri] with each of [queryParams] added to its query. */
    fun buildUri(baseUri: Uri, queryParams: Map<String, String>): Uri =
        queryParams.entries.fold(baseUri.buildUpon()) { builder, (key, value) -> builder.appendQueryParameter(key, value) }.build()
}
