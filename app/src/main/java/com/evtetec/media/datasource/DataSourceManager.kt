/*
 * Routes a media-item request to the data source registered for the requested type and turns the
 * result into a `Single` of items. It also reports the request, first success or error to an
 * optional tracker. `registerDataSource` must run for a type before `fetchMediaItem` asks for it;
 * otherwise the call returns an error `Single`.
 */
package com.evtetec.media.datasource

import com.evtetec.media.common.error.MediaException
import com.evtetec.media.common.error.Reason
import com.evtetec.media.datasource.analytics.MediaItemTracker
import com.evtetec.media.datasource.model.MediaItem
import com.evtetec.media.datasource.source.MediaItemDataSource
import com.evtetec.media.datasource.source.MediaItemParams
import io.reactivex.Single
import java.net.URL

class DataSourceManager {

    /**
     * Holds one source per type; registering the same type again replaces the earlier source.
     */
    private val dataSources = mutableMapOf<DataSourceType, MediaItemDataSource>()

    fun fetchMediaItem(
        dataSourceType: DataSourceType,
        params: MediaItemParams,
        url: URL?,
        mediaItemTracker: MediaItemTracker?
    ): Single<List<MediaItem>> {

        val dataSourcePath = params.pathId

        // The request is tracked before the lookup, so calls for an unregistered type are still
        // reported, followed by an error.
        mediaItemTracker?.trackRequest(dataSourcePath)

        val dataSource = dataSources[dataSourceType]

        if (dataSource == null) {
            val exception = ErrorMapper.toMediaException(
                Throwable("DataSourceType does not exist, unable to request MediaItem")
            )
            mediaItemTracker?.trackError(exception)
            return Single.error(
                exception
            )
        }

        // Every failure, whether upstream or the empty-list check below, reaches
        // `onErrorResumeNext`, is passed through `ErrorMapper.toMediaException` and is tracked
        // once before being re-emitted.
        return dataSource.requestMediaItems(
                mediaItemParams = params,
                siteOrigin = url,
                mediaItemTracker = mediaItemTracker
            ).map { mediaItems ->

                if (mediaItems.isEmpty()) {
                    // Throwing inside `map` turns an empty list into an error on the same chain,
                    // so it is tracked like a source failure.
                    throw MediaException(
                        Reason.INVALID_MEDIA,
                        "MI",
                        "UNK",
                        "000",
                        "No MediaItems were found"
                    )
                }
                // Only the first item is reported to the tracker, even when the list holds
                // several.
                mediaItemTracker?.trackSuccess(mediaItems.first())
                mediaItems
            }.onErrorResumeNext { error ->
                val exception = ErrorMapper.toMediaException(error)
                mediaItemTracker?.trackError(exception)
                Single.error(exception)
            }
    }

    fun registerDataSource(
        dataSourceType: DataSourceType,
        mediaItemDataSource: MediaItemDataSource
    ) {
        dataSources[dataSourceType] = mediaItemDataSource
    }
}
