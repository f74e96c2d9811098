package playback

import accessibility.PlaybackAccessibility
import playerview.PlaybackRootView

/**
 * Model for the configuration of a media player.
 *
 * @property rootView The root view of the media player.
 * @property content The player content configuration.
 * @property playbackAttributes The playback attributes.
 * @property accessibility The accessibility configuration.
 * @property playerLocation The location of the player.
 */
data class MediaPlaybackConfiguration(
	val rootView: PlaybackRootView,
	val content: MediaContentConfiguration,
	val playbackAttributes: MediaPlaybackAttributes = MediaPlaybackAttributes(),
	val accessibility: PlaybackAccessibility = PlaybackAccessibility(),
	val playerLocation: String,
)
