/*
 * The states that a player's bookmark and share controls can be in.
 */
package com.evtetec.media.controls.player

enum class PlayerBookmarkState { BOOKMARKED, NOT_BOOKMARKED, PROCESSING, NOT_AVAILABLE }

enum class ShareControlState { SHOW, HIDE }
