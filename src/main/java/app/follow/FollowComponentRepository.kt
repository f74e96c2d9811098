/*
 * Adapts the follow and recommendation repositories to ComponentRepository, turning recommendation
 * results into ComponentRecommendations and content items into follow requests.
 */
package app.follow

import io.reactivex.Completable
import io.reactivex.Single

import adapters.ComponentDataToFollowTypeAdapter
import content.FollowContentItems
import contracts.ComponentRecommendations
import contracts.ComponentRepository
import repositories.FollowRecommendationRepository
import repositories.FollowRepository
import requests.FollowRequest

class FollowComponentRepository(
    private val followingRepository: FollowRepository,
    private val followingRecommendationRepository: FollowRecommendationRepository,
    private val componentDataToFollowTypeAdapter: ComponentDataToFollowTypeAdapter,
) : ComponentRepository {

    override fun getRecommendations(): Single<ComponentRecommendations> {
        return followingRecommendationRepository.getRecommendations().map { recommendations ->
            ComponentRecommendations(recommendations.toList())
        }
    }

    override fun followContentItems(contentItems: List<FollowContentItems.Item>): Completable {
        // Each item becomes its own follow request, with its type from the adapter.
        // onErrorComplete turns a failed request into completion, so the merge completes and
        // reports no error even when some follows fail. An empty list completes at once.
        return contentItems.map { item ->
            followingRepository.follow(
                FollowRequest(
                    id = item.id,
                    type = componentDataToFollowTypeAdapter.invoke(item),
                ),
            ).onErrorComplete()
        }.let(Completable::merge)
    }
}
