/*
 * Collects the resource ids of the card drawables in one object, so binders refer to them by role
 * rather than by resource name. The values are read from the generated R class when the object is
 * first used.
 */
package com.evtetec.prism.compose.cards

import androidx.annotation.DrawableRes

/** The drawables the card binders draw: status icons, badges, markers and the image placeholder. */
object CardDrawables {
    @DrawableRes val checkmark: Int = R.drawable.cards_checkmark
    @DrawableRes val overflow: Int = R.drawable.cards_overflow
    @DrawableRes val thumbnailPlaceholder: Int = R.drawable.cards_thumbnail_placeholder
    @DrawableRes val downloading: Int = R.drawable.cards_downloading
    @DrawableRes val downloadError: Int = R.drawable.cards_download_error
    @DrawableRes val subscriptionBadge: Int = R.drawable.cards_subscription_badge
    @DrawableRes val familyBundleBadge: Int = R.drawable.cards_family_bundle_badge
    @DrawableRes val headerActionIcon: Int = R.drawable.cards_header_action
    @DrawableRes val bullet: Int = R.drawable.cards_bullet
    @DrawableRes val mediaBadge: Int = R.drawable.cards_media_badge
}
