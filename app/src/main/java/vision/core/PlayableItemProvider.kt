/*
 * Immutable description of one video item and its player, which PlaybackTracker reads to fill each
 * media event it sends.
 */
package vision.core

/**
 * Only videoLength is required; it sets the heartbeat interval. startType defaults to an empty
 * string and is always passed on. Other nullable fields default to null and are added to events
 * only when set. bingePlayCount must fit in an Int, because Math.toIntExact throws otherwise.
 */
data class PlayableItemProvider(
    public val videoLength: Float,
    public val videoId: String = "",
    public val playerName: String = "",
    public val playerType: String = "",
    public val playerVersion: String = "",
    public val startType: String? = "",
    public val videoType: String? = null,
    public val videoName: String? = null,
    public val videoSourceId: String? = null,
    public val viewingMode: String? = null,
    public val channel: String? = null,
    public val airDate: String? = null,
    public val airTime: String? = null,
    public val airingId: String? = null,
    public val programCode: String? = null,
    public val segment: String? = null,
    public val sport: String? = null,
    public val league: String? = null,
    public val networkName: String? = null,
    public val isMuted: Boolean = false,
    public val videoTypeDetail: String? = null,
    public val showCode: String? = null,
    public val gamEventKeyPart: String? = null,
    public val gamLineItemId: Int? = null,
    public val gamImpressionId: String? = null,
    public val gamTimeUsec2: Long? = null,
    public val bingePlayCount: Long? = null,
    public val observedBitrate: Long? = null,
    public val liveScoring: String? = null,
    public val autoPlaySound: String? = null,
    public val playLocation: String? = null,
    public val sessionId: String? = null
)
