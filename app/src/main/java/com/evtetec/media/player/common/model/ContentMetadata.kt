package com.evtetec.media.player.common.model

/** Metadata the stream carries beside the content. */
sealed class ContentMetadata {
    /** The key of the captions that go with this metadata, if it names any. */
    open fun captionKey(): String? = null

    data class AssetSliceMetadata(val assetId: String, val adIndex: String = "", val index: Int = 0, var assetInfo: AssetInfo? = null) :
        ContentMetadata()
}

/**
 * What the asset-info service says about an asset of a live stream (the host's `assetinfo/{id}.json`):
 * an ad asset is one ad of a server-side break.
 */
data class AssetInfo(
    val assetId: String? = null,
    val title: String? = null,
    val isAd: Boolean = false,
    val podNumber: Int = 0,
    val mediaItems: List<String> = emptyList()
) {
    val isEmpty: Boolean get() = assetId.isNullOrEmpty()
}
