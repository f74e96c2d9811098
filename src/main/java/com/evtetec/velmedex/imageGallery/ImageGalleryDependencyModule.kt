/*
 * Builds the image gallery's collaborators by hand from the app subcomponents.
 * provideGlideRequestFactory supplies the Context-to-RequestManager function that both ImageLoader
 * builders take. provideImageLoader pairs that function with a fresh ImageUrlResolver, while
 * provideImageLoaderGridGallery uses the subcomponent's resolver and an identity target size.
 * provideGalleryComponent then gathers those two loaders, the bookmark messaging, and factories
 * and services from the network, service, telemetry and navigator subcomponents into one
 * GalleryDependencies.
 */
package com.evtetec.velmedex.imageGallery

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.evtetec.velmedex.application.image.ImageUrlResolverSubcomponent
import com.evtetec.velmedex.application.injection.NavigatorSubcomponent
import com.evtetec.velmedex.application.injection.ServiceSubcomponent
import com.evtetec.velmedex.application.injection.TelemetrySubcomponent
import com.evtetec.velmedex.core.R
import com.evtetec.cuento.injection.networking.NetworkComponent
import com.evtetec.gallery.data.bookmark.ImageGalleryBookmarkMessaging
import com.evtetec.gallery.injection.GalleryDependencies
import com.evtetec.helper.app.SnackBarHelper
import com.evtetec.helper.app.StringHelper
import com.evtetec.navigation.unsupported.UnsupportedNavigation
import com.evtetec.ui.image.ImageLoader
import com.evtetec.ui.image.ImageUrlResolver

class ImageGalleryDependencyModule {

    /**
     * Always returns false. It is passed by reference as galleryHoverCardsEnabled, so hover cards
     * read as disabled on every check.
     */
    private fun isEnabled() = false

    fun provideImageLoader(
        glideRequestFactory: (Context) -> RequestManager,
        telemetrySubcomponent: TelemetrySubcomponent
    ): ImageLoader {
        return ImageLoader(
            glideRequestFactory = glideRequestFactory,
            urlResolver = ImageUrlResolver(),
            telemetry = telemetrySubcomponent.telemetry()
        )
    }

    fun provideGlideRequestFactory(): (Context) -> RequestManager {
        // Glide.with runs on each call of the returned function, so every Context passed in gets
        // its own RequestManager instead of one captured when the factory is provided.
        return {
            Glide.with(it)
        }
    }

    fun provideImageLoaderGridGallery(
        glideRequestFactory: (Context) -> RequestManager,
        imageUrlResolverSubcomponent: ImageUrlResolverSubcomponent,
        telemetrySubcomponent: TelemetrySubcomponent
    ): ImageLoader {
        return ImageLoader(
            glideRequestFactory = glideRequestFactory,
            urlResolver = imageUrlResolverSubcomponent.imageUrlResolver(),
            targetSize = { it },
            telemetry = telemetrySubcomponent.telemetry()
        )
    }

    fun provideImageGalleryBookmarkMessaging(
        stringHelper: StringHelper,
        snackBarHelper: SnackBarHelper
    ): ImageGalleryBookmarkMessaging {
        return ImageGalleryBookmarkMessaging(
            saveText = stringHelper.getString(R.string.image_gallery_bookmark_save),
            removeText = stringHelper.getString(R.string.image_gallery_bookmark_removed),
            snackbarHelper = snackBarHelper
        )
    }

    fun provideGalleryComponent(
        networkComponent: NetworkComponent,
        serviceSubcomponent: ServiceSubcomponent,
        telemetrySubcomponent: TelemetrySubcomponent,
        navigatorSubcomponent: NavigatorSubcomponent,
        imageLoader: ImageLoader,
        imageLoaderGridGallery: ImageLoader,
        imageGalleryBookmarkMessaging: ImageGalleryBookmarkMessaging
        ): GalleryDependencies {
        return GalleryDependencies(
            videoFactory = telemetrySubcomponent.telemetry(),
            bookmarkFactory = telemetrySubcomponent.bookmarkFactory(),
            shareFactory = serviceSubcomponent.shareFactory(),
            watchListFactory = navigatorSubcomponent.watchListFactory(),
            clipboard = serviceSubcomponent.clipboard(),
            accessibility = serviceSubcomponent.accessibility(),
            legalNoticeNavigation = UnsupportedNavigation(),
            downloadResolver = serviceSubcomponent.downloadResolver(),
            featureFlags = serviceSubcomponent.featureFlags(),
            signpostFactory = networkComponent.signpostFactory(),
            imageLoader = imageLoader,
            fullScreenImageLoader = imageLoaderGridGallery,
            galleryHoverCardsEnabled = ::isEnabled,
            imageGalleryBookmarkMessaging = imageGalleryBookmarkMessaging
        )
    }
}
