/*
 * Builds an ImageUrlResolver that asks for images at a width based on the display. The largest
 * display side is bucketed and turned into a string, then bound into a URL processor that sets it
 * as the `w` query parameter.
 */
package com.evtetec.velmedex.application.image

import android.app.Application
import android.hardware.display.DisplayManager
import android.net.Uri
import android.util.DisplayMetrics

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat

import com.evtetec.extensions.withQueryParameters
import com.evtetec.ui.image.ImageUrlResolver
import com.evtetec.view.BucketingStrategies
import com.evtetec.view.BucketingStrategy

@StabilityInferred(parameters = 1)
class ScaledImageUrlResolverModule {
    /**
     * Integer division truncates, so 1080 gives 216 and any value below 5 gives 0.
     */
    fun bucket20Percent(dimension: Int): Int = dimension / 5

    fun bucketDimension(dimension: Int, bucketingStrategy: BucketingStrategy): Int = bucketingStrategy.bucket(dimension)

    fun dimensionToString(dimension: Int): String = dimension.toString()

    fun createUrlProcessor(): (String, String) -> String {
        return { widthString, url ->
            val uri = Uri.parse(url)
            uri.withQueryParameters(mapOf("w" to widthString)).toString()
        }
    }

    /**
     * Binds the width string so the resolver passes only the URL, for example "1080" with each
     * url.
     */
    fun createBucketedUrlProcessor(dimension: String, urlProcessor: (String, String) -> String): (String) -> String {
        return { url -> urlProcessor(dimension, url) }
    }

    fun createImageUrlResolver(urlProcessor: (String) -> String): ImageUrlResolver {
        return ImageUrlResolver(urlProcessor)
    }

    // Largest side of any display, never below 500
    fun getMaxDisplayDimension(application: Application): Int {
        val displayMetrics = DisplayMetrics()
        // One DisplayMetrics object is reused for every display. If there is no DisplayManager or
        // no display array, the fold runs on an empty sequence and returns 500. Displays of
        // 1920x1080 and 800x600 give 1920.
        return ContextCompat.getSystemService(application, DisplayManager::class.java)
            ?.run { displays?.asSequence() }
            .orEmpty()
            .fold(500) { maxDimension, display ->
                display.getMetrics(displayMetrics)
                displayMetrics.widthPixels.coerceAtLeast(displayMetrics.heightPixels).coerceAtLeast(maxDimension)
            }
    }

    fun createBucketingStrategy(): BucketingStrategy = BucketingStrategies.FixedSizes(Dimension.Level.getAllSizes())
}
