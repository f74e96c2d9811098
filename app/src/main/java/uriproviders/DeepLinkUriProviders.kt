package uriproviders

import android.net.Uri
import com.evtetec.libdeeplink.processing.DeepLinkUriTransformer
import com.evtetec.velmedex.core.CoreStrings
import io.reactivex.Maybe
import strings.StringHelper

/** A link in the app's own scheme is an app link as it is. */
class StringDeepLinkUriProvider(private val stringHelper: StringHelper) : DeepLinkUriTransformer() {
    override fun transformInternal(uri: Uri): Maybe<Uri> =
        if (uri.scheme == stringHelper.getString(CoreStrings.deeplink_scheme)) Maybe.just(uri) else Maybe.empty()
}

/** A web page of the app's sites, made an app link by the web deep-link API. */
typealias WebDeepLinkUriProvider = com.evtetec.velmedex.application.deeplink.transformers.AbcWebDeepLinkTransformer

/** Any other link stands for no app link: Uri.EMPTY, which the navigation rejects. */
class FallbackDeepLinkUriProvider(@Suppress("unused") private val stringHelper: StringHelper) : DeepLinkUriTransformer() {
    override fun transformInternal(uri: Uri): Maybe<Uri> = Maybe.just(Uri.EMPTY)
}
