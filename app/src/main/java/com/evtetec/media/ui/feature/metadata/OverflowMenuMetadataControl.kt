package com.evtetec.media.ui.feature.metadata

/** Where the overflow menu takes its item's title from: the player's item. */
class OverflowMenuMetadataControl
