/*
 * Turns each ID3 tag from the frame source into slice metadata with asset info for the tag's
 * asset. The info comes from a one-entry cache of the last asset, or else from the API, where a
 * timeout or error gives a placeholder that is reported as null and never cached. The cache is
 * read and written under a lock because flatMap can run several fetches at once.
 */
package com.evtetec.media.walkman.exoplayer.metadata

import com.evtetec.media.player.common.model.AssetInfo
import com.evtetec.media.player.common.model.ContentMetadata
import com.evtetec.media.walkman.exoplayer.id3frame.UplynkId3FrameSource
import com.evtetec.media.walkman.exoplayer.id3frame.api.AssetInfoApi
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class AssetInfoMetadataRepository(
    private val id3FrameSource: UplynkId3FrameSource,
    private val assetInfoApi: AssetInfoApi = AssetInfoApi.create(),
) : MetadataRepository {

    private companion object {
        // placeholder returned when the asset info request fails or times out
        private val emptyAssetInfo = AssetInfo()
    }

    /**
     * Set only after a fetch returns something other than the placeholder, and always together
     * with lastAssetInfo.
     */
    private var lastAssetId: String? = null
    private var lastAssetInfo: AssetInfo? = null

    private fun fetchAssetInfo(assetId: String): Single<AssetInfo> =
        assetInfoApi.getAssetInfo(assetId = assetId)
            .map {
                it.toAssetInfo()
            }
            .timeout(3, TimeUnit.SECONDS, Schedulers.io())
            .onErrorReturn { emptyAssetInfo }
            .subscribeOn(Schedulers.io())

    override fun observeMetadata(): Observable<ContentMetadata> =
        id3FrameSource.id3Tags
            .onBackpressureLatest()
            .flatMap {
                val (assetId, rayIndex, sliceIndex) = it

                // A tag for another asset gets null here and triggers a fetch.
                val cachedAssetInfo = synchronized(this) { lastAssetInfo.takeIf { assetId == lastAssetId } }
                if (cachedAssetInfo != null) {
                    return@flatMap Flowable.just(ContentMetadata.AssetSliceMetadata(assetId, rayIndex, sliceIndex, cachedAssetInfo))
                }
                fetchAssetInfo(assetId).map { assetInfo ->
                    val modifiedAssetInfo: AssetInfo? = if (assetInfo == emptyAssetInfo) null else {
                        // cache only valid responses
                        synchronized(this) {
                            lastAssetId = assetId
                            lastAssetInfo = assetInfo
                        }
                        assetInfo
                    }
                    ContentMetadata.AssetSliceMetadata(assetId, rayIndex, sliceIndex, modifiedAssetInfo) as ContentMetadata
                }.toFlowable()
            }.toObservable().share()

    override fun release() = RepositoryReleaser.release(this)
}
