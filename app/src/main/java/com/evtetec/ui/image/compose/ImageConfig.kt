package com.evtetec.ui.image.compose

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

/** What an image shows while it has no picture: a drawable in a colour. */
data class ImagePlaceholder(@DrawableRes val drawable: Int, val tint: Color)

/** How a card asks for its image: what it is for a reader, and its placeholder. */
data class ImageConfig(val contentDescription: String? = null, val placeholder: ImagePlaceholder? = null)

/** A placeholder of [drawable] tinted [tint]. */
fun drawablePlaceholder(@DrawableRes drawable: Int, tint: Color): ImagePlaceholder = ImagePlaceholder(drawable, tint)

/** The options of an image drawn as it comes. */
fun defaultImageOptions(): ImageOptions = ImageOptions()
