package components

import card.ComponentData
import kotlinx.collections.immutable.ImmutableList

/** The components a short-package list lays out: the feed's one card model. */
typealias Components = ImmutableList<ComponentData>
