package com.evtetec.media.datasource.cfa.source

import com.evtetec.media.datasource.cfa.model.Media
import com.evtetec.media.datasource.source.MediaItemParams
import io.reactivex.Single

/** The CFA media service by media kind (the app's repository serves video and podcasts; audio is a podcast episode). */
interface CfaService {
    fun requestVideos(params: MediaItemParams): Single<List<Media>>
    fun requestAudios(params: MediaItemParams): Single<List<Media>>
    fun requestPodcasts(params: MediaItemParams): Single<List<Media>>
}

/** The app's CFA repository; it is the [CfaService] of the data source. */
interface CfaMediaSource : CfaService {
    fun requestVideo(params: MediaItemParams): Single<List<Media>>
    fun requestPodcast(params: MediaItemParams): Single<List<Media>>

    override fun requestVideos(params: MediaItemParams) = requestVideo(params)
    override fun requestAudios(params: MediaItemParams) = requestPodcast(params)
    override fun requestPodcasts(params: MediaItemParams) = requestPodcast(params)
}
