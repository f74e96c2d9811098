/*
 * Builds a media analytics payload by storing each value under a fixed "media_" key through the
 * inherited putValue, and the setters return the builder for chaining. Setting a media id also
 * fills in a session id once: a stored action session for that id is reused, or a new one is
 * started. Later media ids do not replace that session. Custom and event names that fail the
 * string check are logged and dropped, so any earlier value stays.
 */
package media

import builders.BaseBuilder
import com.evtetec.data.analytics.util.VisionUtils
import priority.Priority
import validation.isValidString
import vision.core.VisionManager

class MediaBuilder : BaseBuilder() {
    /**
     * Runs before any setter, so every payload gets the "media_" prefix and high priority unless
     * changed later.
     */
    init {
        prefix = "media_"
        setPriority(Priority.HIGH)
    }

    override fun setCustomName(customName: String?): MediaBuilder {
        // An invalid name is logged and the super setter is never called, so the builder comes
        // back with its earlier name intact.
        if (!isValidString(customName)) {
            VisionUtils.logWarning("Attempted to store invalid String value (null) as customName")
            return this
        }

        return super.setCustomName(customName) as MediaBuilder
    }

    // Reuses the action session of the media id, or starts one when none is stored yet
    private fun ensureSessionId(mediaId: String) {
        // Only the first media id given to this builder decides the session; for example,
        // setMediaId("a") followed by setMediaId("b") keeps the session of "a".
        if (getSessionId() == null) {
            var sessionId: String? = VisionManager.instance.getActionSession(mediaId)
            // A null or empty stored session counts as none, so a new session is started for this
            // media id.
            if (sessionId.isNullOrEmpty()) {
                sessionId = VisionManager.instance.startActionSession(mediaId)
            }

            // A null result is stored as an empty string, so getSessionId is no longer null and no
            // later call looks a session up again.
            setSessionId(sessionId ?: "")
        }
    }

    override fun setEventName(eventName: String?): MediaBuilder {
        if (!isValidString(eventName)) {
            VisionUtils.logWarning("Attempted to store invalid String value (null) as eventName")
            return this
        }

        return super.setEventName(eventName) as MediaBuilder
    }

    fun setAdTimeSpent(adTimeSpent: Float) = apply {
        putValue(
            "media_ad_time_spent",
            adTimeSpent
        )
    }

    fun setAirDate(airDate: String?) = apply {
        putValue(
            "media_air_date",
            airDate
        )
    }

    fun setAirTime(airTime: String?) = apply {
        putValue(
            "media_air_time",
            airTime
        )
    }

    fun setAiringId(airingId: String?) = apply {
        putValue(
            "media_airing_id",
            airingId
        )
    }

    fun setAutoplaySound(autoplaySound: String?) = apply {
        putValue(
            "media_autoplay_sound",
            autoplaySound
        )
    }

    fun setBingePlayCount(bingePlayCount: Int) = apply {
        putValue(
            "media_binge_play_count",
            bingePlayCount
        )
    }

    fun setChannel(channel: String?) = apply {
        putValue(
            "media_channel",
            channel
        )
    }

    fun setContentLength(contentLength: Float) = apply {
        putValue(
            "media_content_length",
            contentLength
        )
    }

    fun setCurrentPosition(currentPosition: Float) = apply {
        putValue(
            "media_current_position",
            currentPosition
        )
    }

    fun setMediaId(mediaId: String?): MediaBuilder {

        // The id is stored even when null, but a null id skips the session step.
        putValue("media_id", mediaId)

        mediaId?.let {
            ensureSessionId(it)
        }

        return this
    }

    /**
     * Casts the untyped stored value to a nullable String; it is null when no media id was set.
     */
    fun getMediaId() = get("media_id") as String?

    fun setMute(isMute: Boolean?) = apply {
        putValue(
            "media_is_mute",
            isMute
        )
    }

    /**
     * Stores the nullable flag as given, so null is kept as a value rather than skipped.
     */
    fun setLive(live: Boolean?): MediaBuilder {

        putValue("media_live", live)

        return this
    }

    fun setLiveScoring(liveScoring: String?) = apply {
        putValue(
            "media_live_scoring",
            liveScoring
        )
    }

    fun setName(name: String?): MediaBuilder {

        putValue("media_name", name)

        return this
    }

    fun setNetworkName(networkName: String?) = apply {
        putValue(
            "media_network_name",
            networkName
        )
    }

    fun setObservedBitrate(observedBitrate: Long) = apply {
        putValue(
            "media_observed_bitrate",
            observedBitrate
        )
    }

    fun setPlayLocation(playLocation: String?) = apply {
        putValue(
            "media_play_location",
            playLocation
        )
    }

    fun setPlayerName(playerName: String?) = apply {
        putValue(
            "media_player_name",
            playerName
        )
    }

    fun setPlayerType(playerType: String?) = apply {
        putValue(
            "media_player_type",
            playerType
        )
    }

    fun setPlayerVersion(playerVersion: String?) = apply {
        putValue(
            "media_player_version",
            playerVersion
        )
    }

    fun setProgramCode(programCode: String?) = apply {
        putValue(
            "media_program_code",
            programCode
        )
    }

    /**
     * Overwrites any session directly, and once set it also stops setMediaId from looking up or
     * starting a session.
     */
    fun setSessionId(mediaSessionId: String): MediaBuilder {

        putValue("media_session_id", mediaSessionId)

        return this
    }

    fun getSessionId() = get("media_session_id") as String?

    fun setShowCode(showCode: String?) = apply {
        putValue(
            "media_show_code",
            showCode
        )
    }

    fun setStartType(startType: String?) = apply {
        putValue(
            "media_start_type",
            startType
        )
    }

    fun setTimeSpent(timeSpent: Float) = apply {
        putValue(
            "media_time_spent",
            timeSpent
        )
    }

    fun setVideoType(videoType: String?) = apply {
        putValue(
            "media_video_type",
            videoType
        )
    }

    fun setVideoTypeDetail(videoTypeDetail: String?) = apply {
        putValue(
            "media_video_type_detail",
            videoTypeDetail
        )
    }

    fun setViewingMode(viewingMode: String?) = apply {
        putValue(
            "media_viewing_mode",
            viewingMode
        )
    }

    /**
     * Stores any key and value with no string check, unlike setCustomName and setEventName.
     */
    override fun set(
        key: String,
        value: String?,
    ): MediaBuilder {

        putValue(key, value)

        return this
    }

    companion object
}
