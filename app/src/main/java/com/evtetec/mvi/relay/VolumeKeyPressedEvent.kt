package com.evtetec.mvi.relay

/** A volume key was pressed on the screen. */
object VolumeKeyPressedEvent
