/*
 * Exercises the bookmark and following repositories from the application's service graph, with the
 * class-level ConfigHost rule in place. The cases are adding and removing bookmarks, a bookmark
 * the host refuses with HTTP 400, a card bookmarked under its content type, follows synced and
 * read back by a second graph, and the copying of an old SQLite bookmarks table at start. newGraph
 * builds a separate DefaultServiceSubcomponent over the same application, so a test can see what a
 * newly built graph reads.
 */
package com.evtetec.bookmark

import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import app.injection.VelmeDexApplicationCoreDependencies
import com.evtetec.api.unison.raw.Content as RawContent
import com.evtetec.api.unison.raw.prinotia.Card
import com.evtetec.cuento.cfa.mapping.toComponentDataCard
import com.evtetec.following.model.Follow
import com.evtetec.model.core.Content
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.GalleryContent2
import com.evtetec.model.article.ArticleModelType
import com.evtetec.model.media.Video2
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.velmedex.ConfigHost
import com.evtetec.velmedex.application.VelmeDexApplication
import com.evtetec.velmedex.application.injection.DefaultServiceSubcomponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** The user's bookmarks and follows, through the graph the app builds, kept by the stand-in host. */
@RunWith(RobolectricTestRunner::class)
class PersonalRepositoriesTest {
    companion object {
        @get:ClassRule
        @JvmStatic
        val host = ConfigHost()
    }

    private val application get() = ApplicationProvider.getApplicationContext<VelmeDexApplication>()
    private val graph get() = application.serviceSubcomponent
    /**
     * Reduces references to their ids, so the checks ignore the reference types.
     */
    private fun ids(bookmarks: Set<Content.Reference<*>>) = bookmarks.map { it.id }.toSet()

    @Test
    fun aBookmarkIsKeptByTheHostAndRemoved() {
        val bookmarks = graph.bookmarkRepository()
        bookmarks.addBookmark(ContentReference.Typed(ArticleModelType::class.java, "story-1")).blockingAwait()
        // Added by id and type string; the check below expects the video type to come back as a
        // Video2 reference.
        bookmarks.addBookmarkById("clip-2", "video").blockingAwait()

        val kept = bookmarks.allBookmarks().blockingGet()
        assertTrue(kept.containsAll(setOf(ContentReference.Typed(ArticleModelType::class.java, "story-1"),
            ContentReference.Typed(Video2::class.java, "clip-2"))))

        bookmarks.removeBookmark("story-1").blockingAwait()
        // Filters to the two ids this test added, because the host may hold bookmarks from other
        // tests; only clip-2 should remain.
        assertEquals(setOf("clip-2"), ids(bookmarks.allBookmarks().blockingGet()).filter { it == "story-1" || it == "clip-2" }.toSet())
    }

    @Test
    fun aBookmarkTheHostRefusesIsNotKept() {
        val bookmarks = graph.bookmarkRepository()
        // blockingGet on a Completable returns the error instead of throwing it, and the error is
        // cast to HttpException to read its status code.
        val refused = bookmarks.addBookmarkById("page-9", "unknown").blockingGet()

        assertEquals(400, (refused as HttpException).code())
        assertFalse("page-9" in ids(bookmarks.allBookmarks().blockingGet()))
    }

    @Test
    fun aCardOfAnotherTypeIsBookmarkedUnderItsType() {
        val bookmarks = graph.bookmarkRepository()
        // A raw card with photo content is mapped to component data, and the content reference
        // taken from it decides the type the bookmark is stored under.
        val photo = Card("c7", title = "Harbour at dawn", content = RawContent("photo-7", "photo")).toComponentDataCard()!!
        bookmarks.addBookmark(CardDataHelper.contentReferenceOf(photo)!!).blockingAwait()
        assertTrue("photo-7" in ids(bookmarks.allBookmarks().blockingGet()))
    }

    @Test
    fun aFollowIsSyncedFromTheHostAndRemoved() {
        val follows = graph.followingRepository()
        // Subscribed before any change, so its last emission reflects all three changes below.
        val seen = graph.followingService().followingWithUpdates().test()
        follows.addFollow(Follow("politics", Follow.Type.TOPIC)).blockingAwait()
        follows.addFollow(Follow("weather", Follow.Type.INTEREST)).blockingAwait()
        follows.removeFollow(Follow("weather", Follow.Type.INTEREST)).blockingAwait()

        // Adding politics and weather and then removing weather leaves only politics.
        assertEquals(setOf(Follow("politics", Follow.Type.TOPIC)), follows.allFollows().blockingGet())
        seen.awaitCount(4)
        assertEquals(setOf(Follow("politics", Follow.Type.TOPIC)), seen.values().last())
        // a new graph (the next session) reads the follows back from the host
        assertEquals(setOf(Follow("politics", Follow.Type.TOPIC)), newGraph().followingRepository().allFollows().blockingGet())
    }

    @Test
    fun theOldAppsBookmarksAreCopiedAtStartAndItsDatabaseDeleted() {
        // Creates the old database file under the app's database directory, making the directory
        // first.
        val file = application.getDatabasePath("VelmeDex.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE bookmarks (content_id TEXT, type TEXT)")
            // Five rows: story and wirestory are expected back as articles, video as Video2 and
            // gallery as GalleryContent2, while the weather row must not be copied.
            listOf("s1" to "story", "w2" to "wirestory", "v3" to "video", "g4" to "gallery", "x5" to "weather")
                .forEach { (id, type) -> db.execSQL("INSERT INTO bookmarks VALUES (?, ?)", arrayOf(id, type)) }
        }

        val graph = newGraph().apply { telemetry() } // the start's initializers run the migration
        // Polls up to 200 × 25 ms, about 5 s, for the migration to delete the file before the
        // checks run.
        repeat(200) { if (file.exists()) Thread.sleep(25) }

        assertFalse(file.exists())
        val kept = graph.bookmarkRepository().allBookmarks().blockingGet()
        assertTrue(kept.containsAll(setOf(ContentReference.Typed(ArticleModelType::class.java, "s1"), ContentReference.Typed(ArticleModelType::class.java, "w2"),
            ContentReference.Typed(Video2::class.java, "v3"), ContentReference.Typed(GalleryContent2::class.java, "g4"))))
        assertFalse("x5" in ids(kept))
    }

    /**
     * Each call builds an independent graph, separate from the one the application already holds.
     */
    private fun newGraph() = DefaultServiceSubcomponent(application, VelmeDexApplicationCoreDependencies(
        mParticleApiKey = "", mParticleApiSecret = "", oneIdClientId = "", taboolaPublisherId = "",
        datadogConfiguration = VelmeDexApplicationCoreDependencies.DatadogConfiguration("", "prod", null, "velmedex")))
}
