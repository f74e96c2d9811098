package com.evtetec.velmedex.extendedplayer.event

/** The extended player opened. */
data object ExtendedPlayerInitializeEvent

/** Its playlist loaded. */
data object ExtendedPlayerPlaylistLoadEvent

/** Another video of the list started. */
data object ExtendedPlayerPlayVideoEvent

/** The user left it with back. */
data object ExtendedPlayerBackEvent
