package com.evtetec.media.player.base.model

import com.evtetec.media.common.error.MediaException
import com.evtetec.media.player.ads.AdBreak
import com.evtetec.media.player.ads.AdInfo
import com.evtetec.media.player.creation.model.PluginData
import com.evtetec.media.player.model.ControlConfiguration
import com.evtetec.media.walkman.WalkmanConfiguration

/** Result of a program check of a live stream. */
sealed class ProgramChangeEvent {
    open class Success(private val programData: PluginData, private val metadata: Map<String, String>) : ProgramChangeEvent() {
        fun getProgramData(): PluginData = programData
        fun getMetadata(): Map<String, String> = metadata
    }

    /** A new program: its plugin data and tracking properties. */
    class Metadata(pluginData: PluginData, pluginProperties: Map<String, String>) : Success(pluginData, pluginProperties)

    class Error(private val error: MediaException) : ProgramChangeEvent() {
        fun getError(): MediaException = error
    }

    object NoChange : ProgramChangeEvent()
}

/** What to restore when audio focus comes back. */
enum class ResumePlaybackStrategy { NONE, AUDIO, VIDEO }

/** How a player plays its session: the stream, its controls and whether they show. */
data class PlayerConfigurationInfo(
    val url: String,
    val isLive: Boolean,
    val hidePlayerControls: Boolean,
    private val controlConfiguration: ControlConfiguration,
    val textTrackUrls: List<String> = emptyList()
) {
    fun getControlConfiguration(): ControlConfiguration = controlConfiguration
    fun getWalkmanConfiguration(): WalkmanConfiguration = WalkmanConfiguration(url, isLive, textTrackUrls)
}

/** Ad events as plugins hear them. */
object AdsEventMapper {
    fun mapAdBreak(adBreak: AdBreak): String = adBreak.breakType

    fun mapAdInfo(adInfo: AdInfo): Map<String, Any?> = mapOf(
        "adSystem" to adInfo.adBreak.adSystem, "duration" to adInfo.durationFromAdPlatform, "podIndex" to adInfo.podIndex,
        "adIndex" to adInfo.adIndex, "breakType" to adInfo.breakType
    )
}
