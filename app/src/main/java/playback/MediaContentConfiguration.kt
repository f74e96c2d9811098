/*
 * Wraps the video content for playback; it is untyped and may be null.
 */
package playback

data class MediaContentConfiguration(
	val video: Any?,
)
