/*
 * The stall details passed to Plugin.onStalling: position, count and duration in milliseconds.
 */
package com.evtetec.media.plugin.model

data class PlaybackStallInfo(val position: Int, val count: Int, val durationMs: Long)
