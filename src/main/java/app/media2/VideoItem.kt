/*
 * Models one video entry and derives what screens show from it: a subtitle joining duration and
 * formatted publish date, a category from metadata tags, a MediaInfo summary and a MediaItem copy.
 * getDisplaySubtitle relies on getFormattedDate, and toMediaItem relies on both it and
 * getCategory, so changes to date formatting or tag lookup reach the MediaItem. Equality, hashing
 * and the string form are written out over all eleven properties.
 */
package app.media2

import java.text.ParseException

import dates.DateFormatter
import dates.DateStyle

import content.ArticleItem
import content.ArticleMetadata
import content.Logo
import content.Metering
import content.Thumbnail2

import mediainfo.MediaInfo

import info.InfoSource

data class VideoItem(
    override val id: String,
    val title: String?,
    val subtitle: String?,
    val duration: String?,
    val metadata: ArticleMetadata?,
    val thumbnail: Thumbnail2?,
    val metering: Metering?,
    val streamType: String?,
    val logo: Logo?,
    val aspectRatio: String?,
    val playbackId: String?,
) : ArticleItem, InfoSource {
    /**
     * Example: duration "3:20" with a non-blank date D gives "3:20 • D"; with a blank date it
     * gives "3:20"; a null or blank duration gives the date alone, which may be empty.
     */
    fun getDisplaySubtitle(): String {
        val formattedDate = getFormattedDate()
        return when {
            !duration.isNullOrBlank() && formattedDate.isNotBlank() -> {
                "${duration.orEmpty()} • $formattedDate"
            }
            !duration.isNullOrBlank() -> duration
            else -> formattedDate
        }
    }

    /**
     * A ParseException becomes an empty string rather than reaching callers; a missing metadata or
     * publishedDate is passed on as an empty string.
     */
    fun getFormattedDate(): String =
        try {
            DateFormatter.format(
                DateStyle.UTC,
                DateStyle.SHORT_MONTH_DAY_YEAR,
                metadata?.publishedDate.orEmpty(),
                false,
            )
        } catch (ignored: ParseException) {
            ""
        }

    /**
     * Returns the value of the first tag named category, or null when metadata, its tags or such a
     * tag is missing.
     */
    fun getCategory(): String? =
        metadata?.tags?.find { it.name == "category" }?.value

    /**
     * When present, metadata.title becomes the category, while title and subtitle come from the
     * video itself.
     */
    override fun toInfo(): MediaInfo {
        // Without this metadata value the info stays empty.
        val category = metadata?.title ?: return MediaInfo()
        return MediaInfo(
            title = title,
            subtitle = subtitle,
            category = category,
        )
    }

    /**
     * tags receives the combined duration and date line, canonicalUrl the metadata title, and
     * pageName the category; aspectRatio and playbackId are not carried over, and duration arrives
     * only inside tags.
     */
    fun toMediaItem(): MediaItem =
        MediaItem(
            id = id,
            metadata = MediaMetadata(
                title = title,
                subtitle = subtitle,
                tags = getDisplaySubtitle(),
                metering = metering,
                canonicalUrl = metadata?.title,
            ),
            thumbnail = thumbnail,
            pageName = getCategory(),
            streamType = streamType,
            logo = logo,
        )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoItem) return false
        if (id != other.id) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (duration != other.duration) return false
        if (metadata != other.metadata) return false
        if (thumbnail != other.thumbnail) return false
        if (metering != other.metering) return false
        if (streamType != other.streamType) return false
        if (logo != other.logo) return false
        if (aspectRatio != other.aspectRatio) return false
        if (playbackId != other.playbackId) return false
        return true
    }

    override fun hashCode(): Int {
        var hash = id.hashCode()
        hash = 31 * hash + title.hashCode()
        hash = 31 * hash + subtitle.hashCode()
        hash = 31 * hash + duration.hashCode()
        hash = 31 * hash + metadata.hashCode()
        hash = 31 * hash + thumbnail.hashCode()
        hash = 31 * hash + metering.hashCode()
        hash = 31 * hash + streamType.hashCode()
        hash = 31 * hash + logo.hashCode()
        hash = 31 * hash + aspectRatio.hashCode()
        hash = 31 * hash + playbackId.hashCode()
        return hash
    }

    override fun toString(): String {
        val result = "Video(id=$id, title=$title, subtitle=$subtitle, duration=$duration, " +
        "metadata=$metadata, thumbnail=$thumbnail, metering=$metering, streamType=$streamType, " +
        "logo=$logo, aspectRatio=$aspectRatio, playbackId=$playbackId)"
        return result
    }

    companion object;
}
