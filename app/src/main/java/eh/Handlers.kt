package eh

import com.evtetec.component.personalization.repository.BookmarkPersonalizationRepository
import com.evtetec.model.core.Content
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.ContentUpdate
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import lw.FollowCountResults
import model.CardComponentData

/** A card's bookmark: add, remove, whether it is kept, and the bookmarks as they change (the feed's card actions' bookmarks). */
interface ComponentHandler : BookmarkPersonalizationRepository {
    fun observeBookmarks(): Observable<Set<Content.Reference<*>>>

    fun fetchBookmarkStatus(componentData: CardComponentData): Single<Boolean>
}

/** The follow of a card's content, or of a reference. */
interface FollowHandler {
    fun observeFollows(): Observable<ContentUpdate>

    fun followReference(reference: ContentReference.Typed<*>): Completable

    fun unfollowReference(reference: ContentReference.Typed<*>): Completable

    fun followComponent(componentData: CardComponentData): Completable

    fun unfollowComponent(componentData: CardComponentData): Completable

    fun followStatus(componentData: CardComponentData): Single<Boolean>
}

/** How many things the user follows. */
interface FollowCountSource {
    fun observeFollowCount(): Observable<FollowCountResults.Counted>

    fun fetchFollowCount(): Single<Int>
}

/** Where a card leads. */
interface NavigationHandler {
    fun fetchNavigation(componentData: CardComponentData): Single<*>
}
