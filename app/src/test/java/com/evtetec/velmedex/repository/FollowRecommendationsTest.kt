/*
 * A single test reads the recommendations from the graph's following repository, cast to
 * RecommendationRepository, and compares the ids of their VelmeDexContent details in order.
 */
package com.evtetec.velmedex.repository

import androidx.test.core.app.ApplicationProvider
import com.evtetec.following.repository.RecommendationRepository
import com.evtetec.model.velmedex.VelmeDexContent
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The follow repository of the app's graph recommends the host's interest tags, in its order. */
@RunWith(RobolectricTestRunner::class)
class FollowRecommendationsTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @Test
    fun onlyNamedInterestTagsAreRecommended() {
        val graph = ApplicationProvider.getApplicationContext<VelmeDexApplication>().serviceSubcomponent
        val recommendations = (graph.followingRepository() as RecommendationRepository).recommendations().blockingGet()
        // Only t-transit and l-riverside may come back, in this order. Any other tag the host
        // serves must be left out.
        assertEquals(listOf("t-transit", "l-riverside"), recommendations.map { (it.detail as VelmeDexContent).id })
    }
}
