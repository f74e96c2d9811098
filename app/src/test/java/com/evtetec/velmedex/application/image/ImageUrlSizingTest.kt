package com.evtetec.velmedex.application.image

import androidx.test.core.app.ApplicationProvider
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ImageUrlSizingTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    private val resolver get() = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent.imageUrlResolver()

    /** 411x891 dp at 2x: the longest side, 1782 px, takes the 1920 bucket; the URL's own width is replaced. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun anImageUrlGetsTheBucketedWidthOfTheDisplay() =
        assertEquals("http://127.0.0.1/img/a.jpg?crop=1&w=1920", resolver.resolve("http://127.0.0.1/img/a.jpg?w=100&crop=1"))

    /** A display smaller than 500 px still asks for 500, bucketed to 640. */
    @Test
    @Config(qualifiers = "w200dp-h300dp-mdpi")
    fun aSmallDisplayAsksForTheMinimumBucket() = assertEquals("http://127.0.0.1/a.jpg?w=640", resolver.resolve("http://127.0.0.1/a.jpg"))
}
