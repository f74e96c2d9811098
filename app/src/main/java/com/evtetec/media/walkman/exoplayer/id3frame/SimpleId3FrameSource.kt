/*
 * Turns ID3 PRIV frames into a hot stream of Id3Info values and only logs the other frame types.
 * The extractor calls the on*Frame callbacks. onPrivFrame pushes the owner and private data into a
 * PublishSubject, which frames() exposes through one shared subscription and infoFlow relabels as
 * "PRIV" pairs. Subscribers get only frames pushed after they subscribe, because nothing is
 * replayed.
 */
package com.evtetec.media.walkman.exoplayer.id3frame

import androidx.media3.extractor.metadata.id3.ApicFrame
import androidx.media3.extractor.metadata.id3.BinaryFrame
import androidx.media3.extractor.metadata.id3.ChapterFrame
import androidx.media3.extractor.metadata.id3.ChapterTocFrame
import androidx.media3.extractor.metadata.id3.CommentFrame
import androidx.media3.extractor.metadata.id3.GeobFrame
import androidx.media3.extractor.metadata.id3.PrivFrame
import androidx.media3.extractor.metadata.id3.TextInformationFrame
import com.evtetec.media.walkman.exoplayer.helpers.Logger
import com.evtetec.media.walkman.model.Id3Info
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SimpleId3FrameSource : Id3FrameSource() {

    private val privSubject = PublishSubject.create<Id3Info>()
    /**
     * hide() keeps callers from casting back to the subject and emitting, and share() makes every
     * subscriber use one upstream subscription. This must stay declared above infoFlow, whose
     * initializer reads it through frames() and would otherwise get null.
     */
    private val sharedFrames = privSubject.hide().share()

    override val infoFlow = frames().map { "PRIV" to it.infoValue() }
    override fun frames(): Observable<Id3Info> = sharedFrames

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
    }

    companion object {
        private const val TAG = "SimpleId3FrameSource"
    }
}
