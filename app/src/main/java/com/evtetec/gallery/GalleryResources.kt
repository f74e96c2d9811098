package com.evtetec.gallery

import com.evtetec.velmedex.R

/** The gallery's layouts. */
object GalleryLayouts {
    val galleryPhotoCard = R.layout.gallery_photo_card
}

/** The gallery's drawables. */
object GalleryDrawables {
    val photoCardBackground = R.drawable.gallery_photo_card_background
}
