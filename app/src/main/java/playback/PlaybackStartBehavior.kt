package playback

/**
 * Options for what to do when playback starts.
 */
sealed class PlaybackStartBehavior {
	/**
	 * Play the given stream.
	 * @param noAds Whether playback starts without ads.
	 * @param type Indicates whether content will be manually played or auto-played.
	 */
	data class PlaybackStart(
		val noAds: Boolean = false,
		val type: StartType = PlaybackStartBehavior.StartType.AUTO_PLAY,
	) : PlaybackStartBehavior()

	/**
	 * AUTO_PLAY is the type PlaybackStart uses when none is passed.
	 */
	enum class StartType {
		AUTO_PLAY,
		MANUAL_PLAY,
	}
}
