/*
 * Builds a FeedModule by hand against its own FeedServer on a free port and registers two
 * associated-entity stores, the first of which fails. It then loads the "home" feed and checks
 * that the page still arrives, with its first component "top", and that both stores were called.
 */
package com.evtetec.velmedex.application.repository

import androidx.test.core.app.ApplicationProvider
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.prinotia.data.PrinoTiaPageRequest
import com.evtetec.prinotia.data.PrinoTiaPageRequestParameters
import com.evtetec.velmedex.application.VelmeDexApplication
import com.evtetec.velmedex.application.injection.FeedModule
import io.reactivex.Completable
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.FeedServer
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
class AssociatedEntitiesTest {
    @Test
    fun everyEntityStoreGetsAPagesEntitiesAndAFailingOneLeavesThePageLoaded() {
        // use closes the server when the block ends, including when an assertion fails.
        FeedServer(Paths.get("../stubs/app/server"), 0).use { server ->
            val graph = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent
            // A fresh OkHttpClient and this server's URL are given, so this module's requests go
            // to the server opened here rather than through the app's own client.
            val feed = FeedModule(ApplicationProvider.getApplicationContext(), graph.sharedPreferences(), OkHttpClient(), server.url(), graph.telemetry())
            val stored = mutableListOf<String>()
            feed.associatedEntityStoreRegistry.addStore { stored += "failing"; Completable.error(IllegalStateException("store full")) }
            feed.associatedEntityStoreRegistry.addStore { Completable.fromAction { stored += "kept" } }

            // blockingFirst waits on this thread for the first page.
            val page = feed.prinoTiaRepository.loadFeed(
                PrinoTiaPageRequest(PrinoTiaSource.Feed("home"), PrinoTiaPageRequestParameters.Initial())
            ).blockingFirst()

            assertEquals("top", page.components.first().id)
            // Compared as a set, so only that each store ran is checked, not their order.
            assertEquals(setOf("failing", "kept"), stored.toSet())
        }
    }
}
