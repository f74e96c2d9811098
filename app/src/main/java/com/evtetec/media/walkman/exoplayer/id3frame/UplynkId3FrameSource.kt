/*
 * Parses underscore-separated slice tags from ID3 text frames into slice keys and slice metadata,
 * and republishes PRIV frames as Id3Info. onTextFrame pushes each tag with at least three parts
 * into tagProcessor. id3Tags maps these tags straight to AssetSliceKey. metadataFlow attaches
 * asset info, reusing a cached value while the asset id repeats and otherwise fetching it through
 * assetInfoApi. Only a successful, non-empty fetch updates the cache.
 */
package com.evtetec.media.walkman.exoplayer.id3frame

import android.util.Log
import androidx.media3.extractor.metadata.id3.ApicFrame
import androidx.media3.extractor.metadata.id3.BinaryFrame
import androidx.media3.extractor.metadata.id3.ChapterFrame
import androidx.media3.extractor.metadata.id3.ChapterTocFrame
import androidx.media3.extractor.metadata.id3.CommentFrame
import androidx.media3.extractor.metadata.id3.GeobFrame
import androidx.media3.extractor.metadata.id3.PrivFrame
import androidx.media3.extractor.metadata.id3.TextInformationFrame
import com.evtetec.media.player.common.model.AssetInfo
import com.evtetec.media.player.common.model.ContentMetadata
import com.evtetec.media.walkman.exoplayer.helpers.Logger
import com.evtetec.media.walkman.exoplayer.id3frame.api.AssetInfoApi
import com.evtetec.media.walkman.model.Id3Info
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class UplynkId3FrameSource(private val assetInfoApi: AssetInfoApi = AssetInfoApi.create()) : Id3FrameSource() {

    private val tagProcessor = PublishProcessor.create<List<String>>()
    /**
     * This holds the last fetched asset info and the asset id it belongs to. Both are set
     * together, so the scan step checks the id before reusing the info.
     */
    private var assetInfo: AssetInfo? = null
    private var assetInfoAssetId: String? = null

    // Falls back to the empty asset info on any error
    private fun requestAssetInfo(assetId: String): Single<AssetInfo> {
        // The timeout raises an error after three seconds, so a slow request also ends in
        // emptyAssetInfo.
        return assetInfoApi.fetchAssetInfo(assetId).map { it.toAssetInfo() }.timeout(3, TimeUnit.SECONDS, Schedulers.io()).onErrorReturn { emptyAssetInfo }.subscribeOn(Schedulers.io())
    }

    private val privSubject = PublishSubject.create<Id3Info>()
    private val frames = privSubject.hide().share()

    override val infoFlow = frames().map { "PRIV" to it.infoValue() }
    override fun frames(): Observable<Id3Info> = frames

    override fun onApicFrame(frame: ApicFrame) {
        Logger.log(TAG, "ApicFrame $frame")
    }

    override fun onBinaryFrame(frame: BinaryFrame) {
        Logger.log(TAG, "BinaryFrame $frame")
    }

    override fun onChapterFrame(frame: ChapterFrame) {
        Logger.log(TAG, "ChapterFrame $frame")
    }

    override fun onChapterTocFrame(frame: ChapterTocFrame) {
        Logger.log(TAG, "ChapterTocFrame $frame")
    }

    override fun onCommentFrame(frame: CommentFrame) {
        Logger.log(TAG, "CommentFrame $frame")
    }

    override fun onGeobFrame(frame: GeobFrame) {
        Logger.log(TAG, "GeobFrame $frame")
    }

    override fun onPrivFrame(frame: PrivFrame) {
        Logger.log(TAG, "PrivFrame $frame")
        privSubject.onNext(Id3Info(frame.owner, frame.privateData))
    }

    override fun onTextFrame(frame: TextInformationFrame) {
        Logger.log(TAG, "TextInformationFrame $frame")
        // Underscore-separated: asset id, second field, hex slice index
        val text = frame.values.first()
        // For example, "abc_2_1f" gives three parts and is pushed, while "abc_2" gives two and is
        // dropped. Only indexes 0 to 2 are read. first() needs at least one value.
        val parts = text.split("_")
        if (parts.size >= 3) {
            tagProcessor.onNext(parts)
        }
    }

    private val metadataFlow = tagProcessor.map {
        ContentMetadata.AssetSliceMetadata(it[OFFSET_ASSET_ID], it[OFFSET_AD_INDEX],
                try { it[OFFSET_SLICE_INDEX].toInt(16) } catch (e: NumberFormatException) {
                    Log.w(TAG, "Error parsing asset slice index: $e", e)
                    -1
                })
    }.scan({ (previousAssetId), newMetadata ->
        // Same asset as before: reuse the last known asset info
        if (previousAssetId == newMetadata.assetId && assetInfoAssetId == newMetadata.assetId) {
            newMetadata.assetInfo = assetInfo
            newMetadata
        } else {
            newMetadata
        }
    }).distinctUntilChanged().concatMap { metadata ->
        val currentInfo = metadata.assetInfo
        val assetId = metadata.assetId
        if (currentInfo == null) {
            // If the result equals emptyAssetInfo, the cache is left alone and the metadata is
            // emitted without info, so the next tag for that asset requests again.
            requestAssetInfo(assetId).map { requestedInfo ->
                if (requestedInfo != emptyAssetInfo) {
                    assetInfo = requestedInfo
                    assetInfoAssetId = assetId
                    metadata.assetInfo = requestedInfo
                }
                metadata
            }.toFlowable()
        } else {
            Flowable.just(metadata)
        }
    }.toObservable().share()

    /**
     * Each subscriber subscribes to tagProcessor separately and gets keys parsed like
     * metadataFlow, with no asset lookup.
     */
    val id3Tags: Flowable<AssetSliceKey> =
            tagProcessor.map {
                AssetSliceKey(
                        it[OFFSET_ASSET_ID],
                        it[OFFSET_AD_INDEX],
                        try {
                            it[OFFSET_SLICE_INDEX].toInt(16)
                        } catch (e: NumberFormatException) {
                            Log.w(TAG, "Error parsing asset slice index: $e", e)
                            -1
                        })
            }

    companion object {
        private const val TAG = "UplynkId3FrameSource"
        private const val OFFSET_ASSET_ID = 0
        private const val OFFSET_AD_INDEX = 1
        private const val OFFSET_SLICE_INDEX = 2
        /**
         * This marks a failed lookup. Results are compared to it with !=, which uses equals.
         */
        private val emptyAssetInfo = AssetInfo()
    }
}
