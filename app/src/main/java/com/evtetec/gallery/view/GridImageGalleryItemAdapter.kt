/*
 * Binds one gallery photo card in a grid. createViewBinding wraps the card layout in its generated
 * binding. bindView then loads the photo entity's image into the photo view and reports taps as
 * card events. bindView accepts only the binding type that createViewBinding returns, and throws
 * for any other.
 */
package com.evtetec.gallery.view

import android.view.View
import androidx.viewbinding.ViewBinding
import com.evtetec.gallery.data.GalleryPhotoCardData
import com.evtetec.gallery.databinding.GalleryPhotoCardBinding
import com.evtetec.gallery.ui.image.GalleryImageLoader
import com.evtetec.gallery.ui.image.load
import com.evtetec.gallery.GalleryDrawables
import com.evtetec.gallery.GalleryLayouts
import com.evtetec.model.core.ImageCrop
import com.evtetec.model.core.withInstance
import com.evtetec.pinwheel.data.CardEvent
import com.evtetec.pinwheel.view.ViewBindingCardAdapter
import com.evtetec.resource.ResourceReference
import com.evtetec.ui.image.ImageLoader
import com.evtetec.ui.image.ImageUrlResolver
import io.reactivex.subjects.PublishSubject

/**
 * Gallery item displayed in a grid view.
 */
class GridImageGalleryItemAdapter(
        private val imageLoader: GalleryImageLoader)

    : ViewBindingCardAdapter<GalleryPhotoCardData>() {

    override val layoutId = GalleryLayouts.galleryPhotoCard

    /**
     * Returning GalleryPhotoCardBinding here is what lets the type check in bindView pass.
     */
    override fun createViewBinding(view: View): ViewBinding = GalleryPhotoCardBinding.bind(view)

    override fun bindView(viewBinder: ViewBinding, data: GalleryPhotoCardData, cardCardEvent: PublishSubject<CardEvent>) {
        if (viewBinder is GalleryPhotoCardBinding) {
            with(viewBinder.photoView) {
                data.photo.withInstance {
                    val entity = this.entity
                    // A missing imageUrl becomes an empty string. The request is keyed by the
                    // photoCard crop ratio and the entity, and the view keeps that requested
                    // aspect ratio over the card background drawable.
                    imageLoader.load(
                            view = this@with,
                            url = ImageUrlResolver.Request.ForEntity(ImageCrop.Ratio.ResourceKey.photoCard, entity, entity.imageUrl ?: ""),
                            dimensionRatioStrategy = ImageLoader.DimensionRatioStrategy.MATCH_REQUESTED_ASPECT_RATIO,
                            backgroundDrawable = ResourceReference.Id(GalleryDrawables.photoCardBackground)
                    )

                    // The listener ignores its three arguments and emits a Tap carrying the whole
                    // card data on the supplied subject.
                    setOnViewTapListener { _, _, _ -> cardCardEvent.onNext(CardEvent.Tap(data)) }
                }
            }
            return@bindView
        }
        // Reached only when the binding is not a GalleryPhotoCardBinding.
        throw IllegalArgumentException("Failed requirement.".toString())
    }
}
