package com.evtetec.following.repository

import com.evtetec.following.model.Follow
import com.evtetec.model.core.ContentUpdate
import com.evtetec.prism.card.ComponentData
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/** The user's follows. */
interface FollowRepository {
    fun addFollow(follow: Follow): Completable

    fun removeFollow(follow: Follow): Completable

    fun removeAllFollows(): Completable

    fun allFollows(): Single<Set<Follow>>
}

/** A follow repository whose current follows can be watched. */
interface FollowUpdates {
    /** The followed content that was added or removed, as it changes. */
    fun updates(): Observable<ContentUpdate>

    /** All current follows, again after each change. */
    fun followingWithUpdates(): Observable<Set<Follow>>
}

/** Content the user may want to follow. */
interface RecommendationRepository {
    fun recommendations(): Single<Iterable<ComponentData<*>>>
}

/** The follow recommendations of the follow API, as interest-tag components. */
interface FollowRecommendationRepository {
    fun getRecommendedComponents(): Single<Iterable<ComponentData<*>>>
}

/** The content a follow stands for; null where it stands for none. */
fun interface FollowToContentReferenceMapper {
    fun toContentReference(follow: Follow): com.evtetec.model.core.Content.Reference<*>?
}
