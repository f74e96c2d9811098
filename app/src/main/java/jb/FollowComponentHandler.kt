/*
 * Connects card components and typed content references to the follow repository. The
 * component-level calls resolve a reference through ComponentSemantics.referenceOf and hand it to
 * the reference-level methods. When no reference is found, they return a failed Completable or
 * Single whose message includes the component, and the repository is never called. A follow is
 * identified by the reference id plus the type from typeAdapter, so follow, unfollow and status
 * lookups only line up while the resolver gives the same type for a reference.
 */
package jb

import com.evtetec.following.model.Follow
import com.evtetec.following.repository.FollowRepository
import com.evtetec.following.repository.FollowUpdates as UpdateAwareFollowRepository
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.ContentUpdate as FollowUpdate
import com.evtetec.prism.card.CardDataHelper as ComponentSemantics
import com.evtetec.throwable.ErrorFactory
import eh.FollowHandler
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import model.CardComponentData
import app.retry.FollowTypeResolver

//region Follow handlers
class FollowComponentHandler(
    private val followRepository: FollowRepository,
    private val updateAwareFollowRepository: UpdateAwareFollowRepository,
    private val typeAdapter: FollowTypeResolver
) : FollowHandler {

    /**
     * Hands back the repository's update stream as it is, without filtering it to any one
     * reference.
     */
    override fun observeFollows(): Observable<FollowUpdate> {
        return updateAwareFollowRepository.updates()
    }

    override fun followReference(reference: ContentReference.Typed<*>): Completable =
        followRepository.addFollow(Follow(reference.id, typeAdapter(reference)))

    /**
     * Builds the same id and type pair as followReference, so a removal only matches a follow that
     * was added with the same resolved type.
     */
    override fun unfollowReference(reference: ContentReference.Typed<*>): Completable =
        followRepository.removeFollow(Follow(reference.id, typeAdapter(reference)))

    /**
     * If referenceOf gives null, the elvis branch returns an error Completable and nothing is
     * written.
     */
    override fun followComponent(componentData: CardComponentData): Completable =
        ComponentSemantics.referenceOf(componentData)?.let { reference ->
            followReference(reference)
        } ?: ErrorFactory.completableError("Unable to follow $componentData")

    override fun unfollowComponent(componentData: CardComponentData): Completable =
        ComponentSemantics.referenceOf(componentData)?.let { reference ->
            unfollowReference(reference)
        } ?: ErrorFactory.completableError("Unable to remove follow $componentData")

    /**
     * With no resolvable reference, the status comes back as an error Single rather than false.
     */
    override fun followStatus(componentData: CardComponentData): Single<Boolean> =
        ComponentSemantics.referenceOf(componentData)?.let { reference ->
            fetchFollowStatus(reference)
        } ?: ErrorFactory.singleError("Unable to fetch follow status $componentData")

    /**
     * Loads every follow on each subscription and scans the whole list. Both the id and the
     * resolved type must match, so a follow with id "7" but a different type still reports false.
     */
    fun fetchFollowStatus(reference: ContentReference.Typed<*>): Single<Boolean> {
        return followRepository.allFollows()
            .map { follows ->
                val type = typeAdapter(reference)
                follows.any {
                    it.id == reference.id && it.type == type
                }
            }
    }
}
//endregion
