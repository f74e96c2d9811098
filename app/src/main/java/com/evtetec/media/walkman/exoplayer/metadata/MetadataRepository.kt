/*
 * Declares how the player observes stream metadata and frees the source, plus a release logger.
 */
package com.evtetec.media.walkman.exoplayer.metadata

import com.evtetec.media.player.common.model.ContentMetadata
import com.evtetec.media.walkman.exoplayer.helpers.Logger
import io.reactivex.Observable

/** The stream's metadata, as the player reads it. */
interface MetadataRepository {
    fun observeMetadata(): Observable<ContentMetadata>
    fun release()
}

internal object RepositoryReleaser {
    /**
     * Writes one debug line naming the repository by its toString.
     */
    fun release(repository: MetadataRepository) = Logger.log("MetadataRepository", "released $repository")
}
