/*
 * Wraps the shared image loader so that gallery code loads images through one holder.
 */
package com.evtetec.gallery.ui.image

import android.widget.ImageView
import com.evtetec.resource.ResourceReference
import com.evtetec.ui.image.ImageLoader
import com.evtetec.ui.image.ImageUrlResolver

/** The gallery's image loader. */
class GalleryImageLoader(val imageLoader: ImageLoader)

/**
 * Forwards every argument unchanged to the wrapped loader, and passes null when no background
 * drawable is given.
 */
fun GalleryImageLoader.load(
    view: ImageView,
    url: ImageUrlResolver.Request,
    dimensionRatioStrategy: ImageLoader.DimensionRatioStrategy,
    backgroundDrawable: ResourceReference? = null,
) = imageLoader.load(view, url, dimensionRatioStrategy, backgroundDrawable)
