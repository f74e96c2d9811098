/*
 * Lists the player's playback states and the two stall boundaries.
 */
package com.evtetec.media.player.common.event

enum class PlaybackStatus { UNKNOWN, READY, BUFFERING, SEEKING, PLAYING, PAUSED, ENDED, FAILED }

enum class StallingEvent { STARTED, ENDED }
