/*
 * Turns request params into media items asynchronously; the site origin and the tracker may both
 * be null.
 */
package com.evtetec.media.datasource.source

import com.evtetec.media.datasource.analytics.MediaItemTracker
import com.evtetec.media.datasource.model.MediaItem
import io.reactivex.Single
import java.net.URL

interface MediaItemDataSource {
    fun requestMediaItems(mediaItemParams: MediaItemParams, siteOrigin: URL?, mediaItemTracker: MediaItemTracker?): Single<List<MediaItem>>
}
