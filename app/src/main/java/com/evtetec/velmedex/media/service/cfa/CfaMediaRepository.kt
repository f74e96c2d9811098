/*
 * Fetches video or podcast media for CfaMediaSource. Both public requests share requestMedia and
 * differ only in which EndpointRepository lookup turns the id into a URL. The chain resolves that
 * URL, appends the caller's query pairs, fetches through CfaMediaApi and wraps the single result
 * in a list; any failure is rewrapped by CfaErrors.
 */
package com.evtetec.velmedex.media.service.cfa

import android.net.Uri
import com.evtetec.ConnectivityService
import com.evtetec.velmedex.application.configuration.endpoint.EndpointRepository
import com.evtetec.media.common.error.Reason
import com.evtetec.media.datasource.cfa.error.CfaErrors
import com.evtetec.media.datasource.cfa.model.Media
import com.evtetec.media.datasource.cfa.source.CfaMediaSource
import com.evtetec.media.datasource.source.MediaItemParams
import io.reactivex.Single

class CfaMediaRepository(
    private val api: CfaMediaApi,
    private val connectivityService: ConnectivityService,
    private val endpointRepository: EndpointRepository
    ) : CfaMediaSource {

    override fun requestVideo(params: MediaItemParams): Single<List<Media>> {
        return requestMedia(params) { endpointRepository.getVideoEndpoint(it) }
    }

    override fun requestPodcast(params: MediaItemParams): Single<List<Media>> {
        return requestMedia(params) { endpointRepository.getPodcastEndpoint(it) }
    }

    private fun requestMedia(params: MediaItemParams, endpointProvider: (id: String) -> Single<String>): Single<List<Media>> {
        // A null or empty pathId never reaches the endpoint lookup; both cases return the same
        // invalidIdError, so the Single fails at once.
        return params.pathId?.let { id ->
            if (!id.isEmpty()) {
                endpointProvider(id)
                    .map {
                        // Adds the request's query parameters to the endpoint URL.
                        Uri.parse(it)
                            .buildUpon().apply {
                                // appendQueryParameter adds rather than replaces, so a key already
                                // in the endpoint or repeated in rawParameters appears once per
                                // occurrence, in list order; an empty list adds nothing.
                                params.rawParameters.forEach {
                                    appendQueryParameter(it.first, it.second)
                                }
                            }
                            .build()
                            .toString()
                    }
                    .flatMap {
                        api.getMedia(it)
                    }
                    .map { listOf(it) }
                    .onErrorResumeNext {
                        // isOnline is read when the error arrives, not when the request starts, so
                        // CfaErrors gets the connectivity at failure time.
                        Single.error(CfaErrors.wrapError(it, connectivityService.isOnline()))
                    }
            } else {
                invalidIdError()
            }
        } ?: invalidIdError()
    }

    private fun invalidIdError(): Single<List<Media>> {
        return Single.error(CfaErrors.createError(Reason.UNEXPECTED_ERROR, "Incorrect id, unable to request video.", "002"))
    }
}
