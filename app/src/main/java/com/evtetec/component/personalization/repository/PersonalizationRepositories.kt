package com.evtetec.component.personalization.repository

import com.evtetec.model.core.Content
import com.evtetec.model.core.FollowChange
import com.evtetec.model.core.ProgressChange
import com.evtetec.model.core.ProgressCompleteState
import com.evtetec.prism.card.ComponentData
import com.evtetec.model.core.ContentReference
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/** The user's list (bookmarks), for the content of cards. */
interface BookmarkPersonalizationRepository {
    fun addBookmark(componentData: ComponentData<*>): Completable

    fun removeBookmark(componentData: ComponentData<*>): Completable

    /** The ids of the bookmarked content. */
    fun bookmarkedIds(): Single<Set<String>>

    fun bookmarkReference(reference: ContentReference.Typed<*>): Completable

    fun removeReference(reference: ContentReference.Typed<*>): Completable
}

/** The user's follows, for the content of cards. */
interface FollowPersonalizationRepository {
    fun addFollow(componentData: ComponentData<*>): Completable

    fun removeFollow(componentData: ComponentData<*>): Completable

    fun followContent(contentReference: Content.Reference<*>): Completable

    fun unfollowContent(contentReference: Content.Reference<*>): Completable

    fun followChangeEvents(): Observable<FollowChange>

    /** The ids of the followed content. */
    fun followedIds(): Single<Set<String>>
}

/** Which content the user finished, for the content of cards. */
interface ProgressPersonalizationRepository {
    fun getProgress(componentData: ComponentData<*>): Maybe<ProgressCompleteState>

    fun markProgressComplete(componentData: ComponentData<*>): Completable

    fun deleteProgress(componentData: ComponentData<*>): Completable

    fun progressChangeEvents(): Observable<ProgressChange>

    /** The ids of the finished content. */
    fun completedIds(): Single<Set<String>>
}

/** The content whose progress the user hid. */
interface HideProgressPersonalizationRepository {
    fun hideProgress(componentData: ComponentData<*>): Completable

    fun hideProgressForContent(contentReference: Content.Reference<*>): Completable

    /** The ids of the content whose progress is hidden. */
    fun hiddenIds(): Single<Set<String>>
}
