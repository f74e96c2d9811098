package com.evtetec.media.ui.feature.core.visibility

enum class VisibilityState { SHOW, HIDE, FORCE_HIDE }

/** Sets (or, with null, lifts) the controls' visibility under [key]. */
data class VisibilityAction(val key: String, val state: VisibilityState?)
