package com.evtetec.component.personalization

import android.app.DownloadManager
import androidx.test.core.app.ApplicationProvider
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.DownloadState
import com.evtetec.model.media.Video2
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A download goes to Android's download manager, once per content item at a time. */
@RunWith(RobolectricTestRunner::class)
class DownloadRepositoryTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @Test
    fun aDownloadIsHandedToTheDownloadManagerAndFollowedUntilItEnds() {
        val application = ApplicationProvider.getApplicationContext<VelmeDexApplication>()
        val downloads = application.serviceSubcomponent.downloadPersonalizationRepository()
        val clip = ContentReference.Typed(Video2::class.java, "clip-1")
        val changes = downloads.downloadChangeEvents().test()

        val states = downloads.download(clip).test().awaitCount(1)
        val manager = shadowOf(application.getSystemService(DownloadManager::class.java))
        val request = (0L..9L).mapNotNull { manager.getRequest(it) }.single()
        assertEquals(System.getProperty("app.baseUrl") + "media/clip-1.mp4", shadowOf(request).uri.toString())
        // a second request while the first runs starts nothing
        downloads.download(clip).test().await().assertNoValues().assertComplete()
        assertEquals(1, manager.requestCount)

        shadowOf(request).status = DownloadManager.STATUS_RUNNING
        states.awaitCount(2)
        shadowOf(request).status = DownloadManager.STATUS_SUCCESSFUL
        states.await().assertValues(DownloadState.QUEUED, DownloadState.INCOMPLETE_EXECUTING, DownloadState.COMPLETE_SUCCESS)
        assertEquals(listOf(DownloadChange.Queued(clip), DownloadChange.Completed(clip)), changes.values())
    }
}
