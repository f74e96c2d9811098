/*
 * Maps raw video and audio payloads to VideoItem and AudioItem. Scalar fields are copied directly.
 * Nested metadata, thumbnail and logo values are run through their own mappers only when present,
 * and stay null otherwise.
 */
package app.mapper

import app.media2.AudioItem
import app.media2.VideoItem
import com.evtetec.api.unison.raw.Audio
import com.evtetec.api.unison.raw.ContentAuthorization
import com.evtetec.api.unison.raw.Video
import domain.MeteringInfo

object MediaMapper {
    fun toVideo(video: Video, contentAuthorization: ContentAuthorization? = null): VideoItem =
        VideoItem(
            id = video.id,
            title = video.title,
            subtitle = video.subtitle,
            category = video.category,
            metadata = video.metadata?.let { AttributeMapper.toMetadata(it) },
            thumbnail = video.thumbnail?.let { ThumbnailMapper.toThumbnail(it) },
            metering = contentAuthorization?.metering?.let {
                MeteringInfo(
                    id = it.id,
                    type = it.type
                )
            },
            streamType = video.streamType,
            logo = video.logo?.let { LogoMapper.toLogo(it) },
            inline = video.inline,
            quality = video.quality,
        )

    /**
     * Only the id, title, category, metadata and thumbnail are copied, and audio never gets
     * metering information.
     */
    fun toAudio(audio: Audio): AudioItem =
        AudioItem(
            id = audio.id,
            title = audio.title,
            category = audio.category,
            metadata = audio.metadata?.let { AttributeMapper.toMetadata(it) },
            thumbnail = audio.thumbnail?.let { ThumbnailMapper.toThumbnail(it) },
        )
}
