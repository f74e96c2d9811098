/*
 * Maps PhotoGalleryViewer arguments to an image gallery intent for ActivityNavigator, passing the
 * header and footer flags, the image assets and the index straight through in that order.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.gallery.ImageGalleryFragment
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.PhotoGalleryViewerNavigator

class DefaultPhotoGalleryViewerNavigator(activity: Activity) : PhotoGalleryViewerNavigator, ActivityNavigator<ActivityArguments.PhotoGalleryViewer>(activity, {
    ImageGalleryFragment.createImageGalleryIntent(activity, it.hideHeader, it.hideFooter, it.imageAssets, it.index)
})
