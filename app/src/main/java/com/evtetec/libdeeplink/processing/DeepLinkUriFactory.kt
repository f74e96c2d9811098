package com.evtetec.libdeeplink.processing

import android.net.Uri
import io.reactivex.Maybe

/** Turns a link into the app link it stands for; empty when the transformer cannot. */
abstract class DeepLinkUriTransformer {
    protected abstract fun transformInternal(uri: Uri): Maybe<Uri>

    /** A transformer that fails counts as one that cannot transform the link. */
    fun transform(uri: Uri): Maybe<Uri> = Maybe.defer { transformInternal(uri) }.onErrorComplete()
}

/** Asks the transformers in order; the first app link one gives is the link's. */
class DeepLinkUriFactory(private val transformers: List<DeepLinkUriTransformer>) {
    fun create(uri: Uri): Maybe<Uri> = Maybe.concat(transformers.map { it.transform(uri) }).firstElement()
}
