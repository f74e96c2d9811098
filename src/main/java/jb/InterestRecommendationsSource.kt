/*
 * Produces interest-based recommendations for a placeholder card and fetches them again whenever
 * the follow repository signals a change. Each fetch requests the placeholder's content from the
 * API and records the response's associated entities in the registry. It then builds a resolved
 * node from the placeholder and the other part of the response. The node is published in a
 * single-entry map under a fixed Keyed reference, and getSourceKey identifies the source with a
 * constant string.
 */
package jb

import co.SingleAdapter
import com.evtetec.api.unison.component.PrinoTiaApi
import eh.RecommendationsSource
import fb.ComponentNodes
import io.reactivex.Observable
import io.reactivex.Single
import lw.ContentReference
import lw.RecommendationKind
import lw.RecommendationResults
import sa.AssociatedEntityStoreRegistry
import sy.CardComponentData
import sy.ComponentDetail
import xy.NodeRecommendation
import zo.UpdateAwareFollowRepository

//region Recommendations
class InterestRecommendationsSource(
    private val feedApi: PrinoTiaApi,
    private val associatedEntityStoreRegistry: AssociatedEntityStoreRegistry,
    private val updateAwareFollowRepository: UpdateAwareFollowRepository
) : RecommendationsSource {

    override fun observeRecommendations(
        placeholderComponentData: CardComponentData.Placeholder
    ): Observable<RecommendationResults.Found> {
        // switchMapSingle drops an unfinished fetch when a newer signal arrives, so only results
        // for the latest follow state are emitted. The signal's own value is ignored.
        return updateAwareFollowRepository.observe()
            .switchMapSingle { _ ->
                fetchRecommendations(placeholderComponentData)
                    .map { updatedNode ->
                        RecommendationResults.Found(
                            mapOf(ContentReference.Keyed(RecommendationKind.InterestBased::class.java, "InterestBasedRecommendationsId") to NodeRecommendation(updatedNode))
                        )
                    }
            }
    }

    /**
     * A fixed key, the same for every instance and placeholder.
     */
    override fun getSourceKey(): String {
        return "based-on-interests"
    }

    /**
     * Requires placeholder.content() to be a ComponentDetail.Card.Placeholder. Otherwise the cast
     * throws when this method is called, before any Single exists. Inside observeRecommendations,
     * that throw happens in the switchMapSingle mapper.
     */
    fun fetchRecommendations(placeholder: CardComponentData.Placeholder): Single<CardComponentData.Resolved> {
        val contentId = (placeholder.content() as ComponentDetail.Card.Placeholder).contentId()
        // Stores the associated entities of the response before it is turned into a node
        return SingleAdapter.mapWith(feedApi.placeholderContent(contentId)) {
            associatedEntityStoreRegistry.update(it.a())
        }
            .map { ComponentNodes.nodeOf(placeholder, it.b()) }
    }
}
//endregion
