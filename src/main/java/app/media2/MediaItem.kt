/*
 * Represents one playable media entry as an ArticleItem, grouping its metadata, thumbnail, page
 * name, stream type and logo; VideoItem.toMediaItem is one producer, and equality and hashing
 * cover all six properties.
 */
package app.media2

import content.ArticleItem
import content.Logo
import content.Thumbnail2

/**
 * Only id is required; every other property defaults to null, so a bare MediaItem(id) is valid.
 */
class MediaItem(
    override val id: String,
    val metadata: MediaMetadata? = null,
    val thumbnail: Thumbnail2? = null,
    val pageName: String? = null,
    val streamType: String? = null,
    val logo: Logo? = null,
) : ArticleItem {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaItem) return false
        if (id != other.id) return false
        if (metadata != other.metadata) return false
        if (thumbnail != other.thumbnail) return false
        if (pageName != other.pageName) return false
        if (streamType != other.streamType) return false
        if (logo != other.logo) return false
        return true
    }

    override fun hashCode(): Int {
        var hash = id.hashCode()
        hash = 31 * hash + metadata.hashCode()
        hash = 31 * hash + thumbnail.hashCode()
        hash = 31 * hash + pageName.hashCode()
        hash = 31 * hash + streamType.hashCode()
        hash = 31 * hash + logo.hashCode()
        return hash
    }

    /**
     * Prints under the short label Media, nesting MediaMetadata's own string form.
     */
    override fun toString(): String {
        val result = "Media(id=$id, metadata=$metadata, thumbnail=$thumbnail, " +
        "pageName=$pageName, streamType=$streamType, logo=$logo)"
        return result
    }
}
