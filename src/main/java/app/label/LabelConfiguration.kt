package app.label

import dy.PlaybackAccessibility
import py.LabelBinding
import py.PlaybackRootView

/**
 * Configuration for label bindings describing content, style, and optional root view.
 */
public data class LabelConfiguration(
    val rootView: PlaybackRootView? = null,
    val content: LabelContent,
    val style: LabelStyleConfiguration = LabelStyleConfiguration(),
    val accessibility: PlaybackAccessibility = PlaybackAccessibility()
) : LabelBinding
