/*
 * Declares the callbacks through which a player reports its lifecycle. Every member has a default
 * body that does nothing, and getErrorObservable returns null, so an implementation overrides only
 * the events it needs. AnalyticsPlugin adds no members and only marks plugins of that kind. Values
 * such as PluginData, MediaException and PlaybackStallInfo reach these callbacks unchanged.
 */
package com.evtetec.media.plugin

import com.evtetec.media.common.error.MediaException
import com.evtetec.media.player.creation.model.PluginData
import com.evtetec.media.plugin.model.PlaybackStallInfo
import io.reactivex.Observable

/** Hears a player's lifecycle (analytics, measurement); every callback defaults to nothing. */
interface Plugin {
    fun configure(pluginData: PluginData, trackingData: Map<String, String>) {}
    /**
     * A null result, the default, means the plugin has no error stream of its own. An override can
     * return one.
     */
    fun getErrorObservable(): Observable<MediaException>? = null
    fun onPrepare(startPosition: Int) {}
    fun onStart(position: Int, isReplay: Boolean, isAdPlaying: Boolean) {}
    fun onPause(position: Int) {}
    fun onStop(position: Int) {}
    fun onRelease(position: Int) {}
    fun onPositionUpdate(position: Int) {}
    fun onContentCompleted(position: Int) {}
    /**
     * Takes the skipped amount in milliseconds. The position callbacks around it do not state
     * their unit in the signature.
     */
    fun onRewind(millis: Int) {}
    fun onFastForward(millis: Int) {}
    fun onMuteChanged(muted: Boolean) {}
    fun onTracksEnabled(enabled: Boolean) {}
    fun onFocusChanged(isFocusTaken: Boolean) {}
    fun onError(exception: MediaException, title: String, message: String, code: String, isFailure: Boolean) {}
    fun onAdError(exception: Throwable, adIdOrPodId: String?) {}
    fun onAdBreakStarted(position: Int, type: String) {}
    fun onAdBreakCompleted(position: Int, type: String) {}
    fun onAdStarted(info: Map<String, Any?>) {}
    fun onAdCompleted(info: Map<String, Any?>) {}
    fun onAdProgress(remainingMs: Int) {}
    fun onStalling(position: Int, type: String, info: PlaybackStallInfo) {}
    fun onStreamQualityChanged(bitrate: Long, averageBitrate: Long, droppedFrames: Int, bufferLength: Long, frameRate: Float) {}
    fun onVideoResolutionChanged(width: Int, height: Int) {}
    fun onPrivFrameInfo(info: Pair<String, ByteArray>) {}
    fun onProgramChanged(pluginData: PluginData, metadata: Map<String, String>, isCasting: Boolean) {}
}

/** A plugin that reports to an analytics service. */
interface AnalyticsPlugin : Plugin
