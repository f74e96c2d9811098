/*
 * A closed set of two flags for keeping the screen on or off.
 */
package playback

sealed class PlaybackFlag {
   data object KeepScreenOn : PlaybackFlag()
   object KeepScreenOff : PlaybackFlag()
}
