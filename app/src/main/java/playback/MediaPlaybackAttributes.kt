/*
 * Defaults to an auto-play start with ads allowed and an empty attribute list.
 */
package playback

data class MediaPlaybackAttributes(
	val startBehavior: PlaybackStartBehavior = PlaybackStartBehavior.PlaybackStart(),
	val attributes: List<Any> = listOf(),
)
