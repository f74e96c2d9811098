/*
 * Resolves a media item from a type string. Only the exact value "audio" takes the audio path:
 * endpoint lookup, then the audio API, then audioMedia. Every other string, including unknown or
 * differently cased ones, is loaded through the video repository and converted with toMedia.
 */
package com.evtetec.velmedex.repository

import com.evtetec.velmedex.application.configuration.endpoint.EndpointConfigurationRepository
import com.evtetec.api.unison.AudioApi
import com.evtetec.api.unison.entity.podcast.PodcastShow
import com.evtetec.api.unison.raw.AudioResponse
import com.evtetec.model.media.Media
import com.evtetec.model.media.MediaRepository
import com.evtetec.model.media.VideoRepository
import io.reactivex.Single

internal class AbcMediaRepository(
    private val audioApi: AudioApi,
    private val endpointConfigurationRepository: EndpointConfigurationRepository,
    private val videoRepository: VideoRepository
) : MediaRepository {
    override fun media(mediaId: String, type: String): Single<Media> {
        return when (type) {
            "audio" -> {
                // The configuration repository turns the id into a URL first, and the audio
                // request only starts once that URL is emitted.
                endpointConfigurationRepository.audioUrl(mediaId)
                    .flatMap { audioApi.audio(it) }
                    .map { response: AudioResponse ->
                        val show: PodcastShow? = response.related.podcastShows
                            .firstOrNull()
                        // Only the first related podcast show supplies the title; with no related
                        // shows the title passed is null.
                        audioMedia(response.audio, show?.title)
                    }
            }
            else -> videoRepository.video(mediaId).map { it.toMedia() }
        }
    }

}
