/*
 * Passes everything when not live; when live, keeps only asset-slice metadata with a nonzero
 * index.
 */
package com.evtetec.media.walkman.exoplayer.players

import com.evtetec.media.player.common.model.ContentMetadata

private class MetadataFilter(val player: com.evtetec.media.walkman.exoplayer.ExoWalkman) : (ContentMetadata) -> Boolean {
    override fun invoke(data: ContentMetadata): Boolean =
        !player.isLive() || (data is ContentMetadata.AssetSliceMetadata && data.index != 0)
}
