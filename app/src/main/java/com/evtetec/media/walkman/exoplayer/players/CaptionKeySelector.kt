/*
 * Selects the possibly null caption key from a content metadata item.
 */
package com.evtetec.media.walkman.exoplayer.players

import com.evtetec.media.player.common.model.ContentMetadata

private object CaptionKeySelector : (ContentMetadata) -> String? {
    override fun invoke(data: ContentMetadata): String? = data.captionKey()
}
