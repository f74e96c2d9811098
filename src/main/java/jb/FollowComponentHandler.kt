package jb

import eh.FollowHandler
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import lw.ContentReference
import sy.CardComponentData
import sy.ComponentSemantics
import app.retry.FollowTypeResolver
import t20.ErrorFactory
import zo.FollowActions
import zo.FollowRepository
import lw.FollowUpdate
import zo.UpdateAwareFollowRepository

//region Follow handlers
class FollowComponentHandler(
    private val followRepository: FollowRepository,
    private val updateAwareFollowRepository: UpdateAwareFollowRepository,
    private val typeAdapter: FollowTypeResolver
) : FollowHandler {

    override fun observeFollows(): Observable<FollowUpdate> {
        return updateAwareFollowRepository.observe()
    }

    /**
     * The follow key is the id plus the type that typeAdapter resolves from the reference.
     */
    override fun followReference(reference: ContentReference.Keyed): Completable =
        FollowActions.follow(followRepository, reference.id, typeAdapter(reference))

    override fun unfollowReference(reference: ContentReference.Keyed): Completable =
        FollowActions.unfollow(followRepository, reference.id, typeAdapter(reference))

    /**
     * Data without a reference gives an error Completable instead of throwing.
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
     * Data without a reference gives an error Single, not false.
     */
    override fun followStatus(componentData: CardComponentData): Single<Boolean> =
        ComponentSemantics.referenceOf(componentData)?.let { reference ->
            fetchFollowStatus(reference)
        } ?: ErrorFactory.singleError("Unable to fetch follow status $componentData")

    fun fetchFollowStatus(reference: ContentReference.Keyed): Single<Boolean> {
        return followRepository.fetch()
            .map { follows ->
                val type = typeAdapter(reference)
                // A follow matches only when both id and resolved type agree, so the same id under
                // another type counts as not followed.
                follows.any {
                    it.id == reference.id && it.type == type
                }
            }
    }
}
//endregion
