/*
 * Supplies media metadata by loading a video by id and mapping its fields into a MetadataModel.
 */
package com.evtetec.velmedex.repository

import com.evtetec.media.ui.feature.metadata.MetadataRepository
import com.evtetec.media.ui.feature.metadata.model.MetadataModel
import com.evtetec.model.media.Video
import com.evtetec.model.media.VideoRepository
import com.evtetec.model.media.toMetadataString
import io.reactivex.Single

class AbcMediaMetadataRepository(
    private val videoRepository: VideoRepository
) : MetadataRepository {

    private fun Video.toMetadata(): MetadataModel {
        // An id of abc gives the backstory id "abc:video", and a null id leaves it null. Missing
        // caption text becomes an empty body.
        val backstoryUrl = if (id != null) {
            "$id:video"
        } else {
            null
        }
        return MetadataModel(
            headline = title,
            source = subtitle,
            artwork = url,
            type = entity.toMetadataString(),
            description = metadata?.description,
            backstoryId = backstoryUrl,
            body = caption?.text ?: ""
        )
    }

    override fun getMetadata(id: String): Single<MetadataModel> =
        videoRepository.getVideo(id).map { it.toMetadata() }
}
