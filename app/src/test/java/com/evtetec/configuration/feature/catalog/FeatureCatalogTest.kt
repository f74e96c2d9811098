/*
 * Checks the feature catalog taken from the app graph in two ways. For decision contexts, the same
 * identifier yields its enabled item for the graph's own context but an empty list for a context
 * whose platform is ios, and an unknown identifier yields an empty list. For fallback, a host
 * answering every request with status 500 leaves the catalog to a cache file after three attempts.
 */
package com.evtetec.configuration.feature.catalog

import androidx.test.core.app.ApplicationProvider
import com.evtetec.configuration.feature.model.FeatureEntry
import com.evtetec.cuento.conditionevaluator.DecisionContext
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.TestHost
import com.evtetec.velmedex.application.VelmeDexApplication
import io.reactivex.Observable
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A getter rather than a stored value, so each use reads the application Robolectric creates for
 * the running test.
 */
private val application get() = ApplicationProvider.getApplicationContext<VelmeDexApplication>()

@RunWith(RobolectricTestRunner::class)
class FeatureCatalogTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    @Test
    fun aConditionalFeatureIsOnForAMatchingContextAndOffForAnother() {
        val graph = application.serviceSubcomponent
        assertEquals(listOf(FeatureEntry.Item(true)), graph.featureCatalog().fetch("Toggle.AndroidPlayerSync").blockingGet())

        // Builds a catalog over a fixed context whose only entry is platform ios and over the
        // graph's own feature source, so only the context differs from the graph's catalog.
        val otherPlatform = FeatureConfigurationCatalog.Contextualized(Observable.just(DecisionContext(mapOf("platform" to "ios"))), graph.featureSource())
        assertEquals(emptyList<FeatureEntry.Item>(), otherPlatform.fetch("Toggle.AndroidPlayerSync").blockingGet())
        assertEquals(emptyList<FeatureEntry.Item>(), graph.featureCatalog().resolveFeatures("Toggle.Unlisted"))
    }
}

@RunWith(RobolectricTestRunner::class)
class FeatureCatalogCacheTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = TestHost(status = 500)
    }

    @Test
    fun afterThreeFailedAttemptsTheCachedCopyIsUsed() {
        // the app's start asked for the catalog; the cached copy of an earlier run is there before the host answers
        File(application.cacheDir, "rfc.json").writeText("""{"features": [{"identifier": "vision-enabled", "items": [{"enabled": true}]}]}""")
        // Lets the held host start answering; each of its answers has status 500.
        host.release()

        assertEquals(listOf(FeatureEntry.Item(true)), application.serviceSubcomponent.featureCatalog().fetch("vision-enabled").blockingGet())
        // The host counted every request: exactly three attempts and no further request once the
        // cached copy was used.
        assertEquals(3, host.requests.get())
    }
}
