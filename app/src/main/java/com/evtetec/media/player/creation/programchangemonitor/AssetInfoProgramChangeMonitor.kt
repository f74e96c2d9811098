/*
 * Turns player metadata into program-change events: only asset-slice metadata is kept, repeats are
 * dropped, and it must carry non-empty asset info with an asset id different from the one last
 * recorded. Each accepted item records its asset id and, through the helper, starts a
 * program-change check whose events are merged into one stream.
 */
package com.evtetec.media.player.creation.programchangemonitor

import com.evtetec.media.player.base.ProgramChangeMonitor
import com.evtetec.media.player.base.model.ProgramChangeEvent
import com.evtetec.media.player.common.model.ContentMetadata
import com.evtetec.media.walkman.Walkman
import io.reactivex.Observable

class AssetInfoProgramChangeMonitor constructor(
    walkman: Walkman,
    private val programChangeHelper: PlayerCreationProgramChangeHelper
) : ProgramChangeMonitor {

    private var assetId: String? = null

    /**
     * replay(1).refCount() shares one upstream subscription among all subscribers and hands the
     * latest accepted item to late subscribers.
     */
    private val contentChangedObservable: Observable<ContentMetadata.AssetSliceMetadata> =
        walkman.metadataObservable.ofType(ContentMetadata.AssetSliceMetadata::class.java).distinctUntilChanged()
            .filter { metadata ->
                metadata.assetInfo?.run {
                    !isEmpty && assetId != this@AssetInfoProgramChangeMonitor.assetId
                } ?: false
            }
            .doOnNext { assetId = it.assetId }
            .replay(1).refCount()

    override val programChangeObservable: Observable<ProgramChangeEvent>
        get() = contentChangedObservable
            .flatMap { programChangeHelper.checkForProgramChange().toObservable() }
}
