/*
 * Serves videos from a store keyed by id and records their bookmarks in a shared bookmark
 * repository. Videos flagged as live have their duration cleared before they are emitted. When a
 * request fails with an HTTP error, resumeOnError tries to rebuild a video from the JSON error
 * body using a Moshi adapter.
 */
package com.evtetec.velmedex.repository

import com.evtetec.api.unison.raw.VideoResponse
import com.evtetec.api.unison.raw.VideoResponseJsonAdapter
import com.evtetec.bookmark.repository.BookmarkRepository
import com.evtetec.cuento.cfa.mapping.toVideo
import com.evtetec.model.core.ContentReference
import com.evtetec.model.media.Video
import com.evtetec.model.media.VideoRepository
import com.evtetec.store.Store
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import retrofit2.HttpException

internal class AbcVideoRepository(
    private val store: Store<Video, String>,
    private val bookmarkRepository: BookmarkRepository
) : VideoRepository {

    // Reads a VideoResponse from the error body of a failed request.
    private fun parseErrorResponse(response: HttpException): VideoResponse? {
        // A new Moshi instance and adapter are built on each parse, so nothing is cached between
        // calls.
        val moshi = Moshi.Builder().build()
        val videoResponseJsonAdapter = VideoResponseJsonAdapter(moshi)
        // A missing response, error body or source yields null, and use closes the source after
        // reading.
        return response.response()
            ?.errorBody()
            ?.source()
            ?.use { source ->
                val reader = JsonReader.of(source)
                val videoResponse = videoResponseJsonAdapter.fromJson(reader)
                // Trailing data after the first JSON value, as in {...}{...}, raises an error
                // instead of returning the first object.
                if (reader.peek() != JsonReader.Token.END_DOCUMENT) {
                    throw JsonDataException("JSON document was not fully consumed.")
                }
                videoResponse
            }
    }

    override fun video(id: String): Single<Video> {
        return store.get(id)
            .map { video ->
                // Live streams drop the duration from their metadata.
                if (video.isLiveStream()) {
                    video.copy(
                        metadata = video.metadata?.copy(
                            duration = null
                        )
                    )
                } else {
                    video
                }
            }
    }

    override fun isBookmarked(videoId: String): Single<Boolean> {
        // Both class and id must match, so a bookmark of another type with the same id does not
        // count.
        return bookmarkRepository.bookmarks()
            .map { bookmarks -> bookmarks.any { it.type == Video::class.java && it.id == videoId } }
    }

    override fun addBookmark(videoId: String): Completable {
        return bookmarkRepository.add(ContentReference.Entity(Video::class.java, videoId))
    }

    override fun removeBookmark(videoId: String): Completable {
        return bookmarkRepository.remove(videoId)
    }

    /**
     * Only the flag decides: live content reports false and anything else reports true.
     */
    override fun isPlayable(isLive: Boolean): Single<Boolean> = Single.just(!isLive)

    /**
     * Runs when subscribed. Non-HTTP errors and unreadable bodies complete empty, while a JSON
     * parse exception is emitted as an error.
     */
    override fun resumeOnError(throwable: Throwable): Maybe<Video> {
        return Maybe.fromCallable {
            when (throwable) {
                is HttpException -> parseErrorResponse(throwable)?.let { it.video.toVideo() }
                else -> null
            }
        }
    }
}
