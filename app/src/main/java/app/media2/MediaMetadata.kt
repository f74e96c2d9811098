/*
 * Holds a media entry's display text, metering and canonical URL, compared property by property;
 * VideoItem.toMediaItem fills one from its own fields.
 */
package app.media2

import content.Metering

class MediaMetadata(
    val title: String?,
    val subtitle: String?,
    val tags: String?,
    val metering: Metering? = null,
    val canonicalUrl: String? = null,
) {
    /**
     * Equal only when all five properties match; null matches only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaMetadata) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (tags != other.tags) return false
        if (metering != other.metering) return false
        if (canonicalUrl != other.canonicalUrl) return false
        return true
    }

    /**
     * Folds the properties in order with factor 31; a null hashes as 0, so an instance whose
     * properties are all null hashes to 0.
     */
    override fun hashCode(): Int {
        var hash = title.hashCode()
        hash = 31 * hash + subtitle.hashCode()
        hash = 31 * hash + tags.hashCode()
        hash = 31 * hash + metering.hashCode()
        hash = 31 * hash + canonicalUrl.hashCode()
        return hash
    }

    override fun toString(): String {
        val result = "MediaMetadata(title=$title, subtitle=$subtitle, tags=$tags, " +
        "metering=$metering, canonicalUrl=$canonicalUrl)"
        return result
    }
}
