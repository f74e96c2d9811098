/*
 * One seek bar drag: tracking starts, the position changes, then tracking stops.
 */
package com.evtetec.media.controls.shared.video

sealed class SeekBarEvent {
    object TrackingStarted : SeekBarEvent()
    data class ProgressChanged(val position: Int) : SeekBarEvent()
    object TrackingStopped : SeekBarEvent()
}
