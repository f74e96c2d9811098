package com.evtetec.ui.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.evtetec.resource.ResourceReference

/** Loads images into views with Glide, from the URL the resolver gives for each request. */
class ImageLoader(
    private val glideRequestFactory: (Context) -> RequestManager,
    private val urlResolver: ImageUrlResolver,
) {
    /** How the view's size follows the image: to the requested crop, or as the image comes. */
    enum class DimensionRatioStrategy { MATCH_REQUESTED_ASPECT_RATIO, WRAP_IMAGE }

    fun load(view: ImageView, request: ImageUrlResolver.Request, dimensionRatioStrategy: DimensionRatioStrategy, backgroundDrawable: ResourceReference? = null) {
        if (backgroundDrawable is ResourceReference.Id) view.setBackgroundResource(backgroundDrawable.id)
        view.adjustViewBounds = dimensionRatioStrategy == DimensionRatioStrategy.WRAP_IMAGE
        glideRequestFactory(view.context).load(urlResolver.resolve(request)).into(view)
    }
}
