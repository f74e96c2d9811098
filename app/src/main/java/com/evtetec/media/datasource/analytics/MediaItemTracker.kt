/*
 * Hears a media item request's stages: the requested path, the resulting item, or its failure.
 */
package com.evtetec.media.datasource.analytics

import com.evtetec.media.common.error.MediaException
import com.evtetec.media.datasource.model.MediaItem

interface MediaItemTracker {
    fun trackRequest(path: String?)
    fun trackSuccess(mediaItem: MediaItem)
    fun trackError(exception: MediaException)
}
