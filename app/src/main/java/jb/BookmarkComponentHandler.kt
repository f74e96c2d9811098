/*
 * Adapts a bookmark repository to the ComponentHandler interface, taking either a content
 * reference or card component data. Each component-data method first resolves a reference through
 * ComponentSemantics.referenceOf and then hands it to the matching reference method. When no
 * reference resolves, the method returns an error Completable or Single rather than throwing.
 * Adds, removals and status checks go straight to the repository, and the class keeps no state of
 * its own.
 */
package jb

import com.evtetec.bookmark.repository.BookmarkRepository as UpdateAwareBookmarkRepository
import com.evtetec.model.core.ContentReference
import com.evtetec.prism.card.CardDataHelper as ComponentSemantics
import com.evtetec.throwable.ErrorFactory
import eh.ComponentHandler
import io.reactivex.Completable
import io.reactivex.Single
import model.CardComponentData

internal class BookmarkComponentHandler(
    private val bookmarkRepository: UpdateAwareBookmarkRepository
) : ComponentHandler {

    override fun observeBookmarks() = bookmarkRepository.observe()

    /**
     * Only the ids of all bookmarks are collected into a set, so duplicates collapse; for example,
     * two bookmarks sharing id "a" give {"a"}.
     */
    override fun bookmarkedIds(): Single<Set<String>> = bookmarkRepository.allBookmarks().map { all -> all.mapTo(HashSet()) { it.id } }

    override fun bookmarkReference(reference: ContentReference.Typed<*>): Completable {
        return bookmarkRepository.add(reference)
    }

    fun fetchReferenceStatus(reference: ContentReference.Typed<*>): Single<Boolean> {
        // Membership uses equality of the whole Keyed reference, not only its id.
        return bookmarkRepository.getAll()
            .map { bookmarks -> bookmarks.any { it == reference } }
    }

    override fun removeReference(reference: ContentReference.Typed<*>): Completable {
        // Removal goes by id alone, while fetchReferenceStatus compares the whole reference.
        return bookmarkRepository.remove(reference.id)
    }

    /**
     * Data without a reference yields an error Completable instead of throwing, so subscribers get
     * onError.
     */
    override fun removeBookmark(componentData: CardComponentData): Completable =
        ComponentSemantics.referenceOf(componentData)?.let { removeReference(it) }
            ?: ErrorFactory.completableError("Unable to remove bookmark $componentData")

    /**
     * If no reference resolves, this returns an error Completable instead of adding anything, just
     * as removeBookmark does.
     */
    override fun addBookmark(componentData: CardComponentData): Completable =
        ComponentSemantics.referenceOf(componentData)?.let { bookmarkReference(it) }
            ?: ErrorFactory.completableError("Unable to bookmark $componentData")

    /**
     * Emits false when the resolved reference is absent from the bookmarks, and an error Single
     * when the data has no reference.
     */
    override fun fetchBookmarkStatus(componentData: CardComponentData)
        = ComponentSemantics.referenceOf(componentData)?.let { fetchReferenceStatus(it) }
            ?: ErrorFactory.singleError("Unable to fetch bookmark status $componentData")
}
