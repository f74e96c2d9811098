package com.evtetec.media.walkman.exoplayer.id3frame

import androidx.media3.common.Metadata
import androidx.media3.extractor.metadata.id3.ApicFrame
import androidx.media3.extractor.metadata.id3.BinaryFrame
import androidx.media3.extractor.metadata.id3.ChapterFrame
import androidx.media3.extractor.metadata.id3.ChapterTocFrame
import androidx.media3.extractor.metadata.id3.CommentFrame
import androidx.media3.extractor.metadata.id3.GeobFrame
import androidx.media3.extractor.metadata.id3.PrivFrame
import androidx.media3.extractor.metadata.id3.TextInformationFrame
import com.evtetec.media.walkman.model.Id3Info
import io.reactivex.Observable

/** Takes the ID3 frames of the stream, one handler a kind, and gives the PRIV frames on. */
abstract class Id3FrameSource {
    /** Each frame given on, as its kind and value. */
    abstract val infoFlow: Observable<Pair<String, String>>

    abstract fun frames(): Observable<Id3Info>

    abstract fun onApicFrame(frame: ApicFrame)
    abstract fun onBinaryFrame(frame: BinaryFrame)
    abstract fun onChapterFrame(frame: ChapterFrame)
    abstract fun onChapterTocFrame(frame: ChapterTocFrame)
    abstract fun onCommentFrame(frame: CommentFrame)
    abstract fun onGeobFrame(frame: GeobFrame)
    abstract fun onPrivFrame(frame: PrivFrame)
    abstract fun onTextFrame(frame: TextInformationFrame)

    /** Hands each ID3 frame of [metadata] to its handler. */
    fun onMetadata(metadata: Metadata) {
        for (i in 0 until metadata.length()) {
            when (val frame = metadata.get(i)) {
                is ApicFrame -> onApicFrame(frame)
                is BinaryFrame -> onBinaryFrame(frame)
                is ChapterFrame -> onChapterFrame(frame)
                is ChapterTocFrame -> onChapterTocFrame(frame)
                is CommentFrame -> onCommentFrame(frame)
                is GeobFrame -> onGeobFrame(frame)
                is PrivFrame -> onPrivFrame(frame)
                is TextInformationFrame -> onTextFrame(frame)
            }
        }
    }
}

/** Where a live stream is: its asset, ray and slice (the text frame `ASSET_RAY_SLICE`, the slice in hex). */
data class AssetSliceKey(val assetId: String, val rayIndex: String, val sliceIndex: Int)
