/*
 * Loads feed pages and placeholder content from PrinoTiaApi and turns them into cards. Both page
 * loaders build query maps from the request's filters (through the transformer), view options and
 * selection id. They then share one post-processing step, which stores each response's associated
 * entities in the registry before mapping the response. Placeholder loading keeps the same
 * store-then-map order but yields a Maybe with an error fallback.
 */
package com.evtetec.velmedex.application.prinotia.repository

import com.evtetec.velmedex.application.repository.helper.AssociatedEntityStoreRegistry
import com.evtetec.velmedex.cfa.model.mapping.toCard
import com.evtetec.velmedex.cfa.model.mapping.toPlaceholderCard
import com.evtetec.api.unison.component.PrinoTiaResponse
import com.evtetec.api.unison.component.PrinoTiaApi
import com.evtetec.prinotia.data.PrinoTiaPageRequest
import com.evtetec.prinotia.data.PrinoTiaPageRequestParameters
import com.evtetec.prinotia.viewmodel.repository.PrinoTiaRepository
import com.evtetec.cuento.cfa.mapping.toPrinoTia
import com.evtetec.extension.rx.flatMapAndIgnore
import com.evtetec.filterMenu.data.transformer.FilterQueryParameterTransformer
import com.evtetec.model.core.FilterItem
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.model.core.ViewOption
import com.evtetec.prism.card.ComponentCard
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Default implementation of [PrinoTiaRepository].
 *
 * - Supports paginated and non-paginated requests.
 * - Transforms filters into query parameters.
 *
 * @see PrinoTiaRepository
 * @see FilterQueryParameterTransformer
 * @see AssociatedEntityStoreRegistry
 */
class DefaultPrinoTiaRepository(
    private val feedApi: PrinoTiaApi,
    private val filterQueryParameterTransformer: FilterQueryParameterTransformer,
    private val associatedEntityStoreRegistry: AssociatedEntityStoreRegistry,
) : PrinoTiaRepository {
    /**
     * Needs an Initial page request, or the cast throws ClassCastException. A DownloadSource makes
     * error() throw IllegalStateException while this method runs, before any Observable exists.
     */
    override fun loadFeed(parameters: PrinoTiaPageRequest): Observable<ComponentCard> =
        when (val source = parameters.source()) {
            is PrinoTiaSource.DownloadSource ->
                error("This Repository doesn't support Downloads")

            is PrinoTiaSource.Feed -> {
                applyFeedPostProcessing(
                    feedApi.loadPrinoTiaPageWith(
                        id = source.id(),
                        filterQueryParameters = parameters.filters().toQueryParameters(),
                        selectionId = parameters.selection()?.id(),
                        additionalQueryParameters = parameters.viewOptions().viewQueryParameters(),
                        pageParameters =
                            (parameters.pageRequest() as PrinoTiaPageRequestParameters.Initial).buildInitialParameters(),
                    ),
                )
            }
        }

    /**
     * The same DownloadSource rule as loadFeed applies, and the page request must be NonInitial.
     */
    override fun loadNextPage(parameters: PrinoTiaPageRequest): Observable<ComponentCard> =
        when (val source = parameters.source()) {
            is PrinoTiaSource.DownloadSource ->
                error("This Repository doesn't support Downloads")

            is PrinoTiaSource.Feed -> {
                val pageRequest = parameters.pageRequest() as PrinoTiaPageRequestParameters.NonInitial
                // The request's token goes to gridSize and its count to pageSize; filters,
                // selection and view options are built the same way as for the first page.
                applyFeedPostProcessing(
                    feedApi.loadNextPrinoTiaPage(
                        id = source.id(),
                        gridSize = pageRequest.token(),
                        pageSize = pageRequest.count(),
                        filterQueryParameters = parameters.filters().toQueryParameters(),
                        selectionId = parameters.selection()?.id(),
                        additionalQueryParameters = parameters.viewOptions().viewQueryParameters(),
                    ),
                )
            }
        }

    /**
     * Loads the component that the placeholder's contentReference points to and stores its
     * associated entities before building the card. The Maybe completes empty when the filter
     * drops the card.
     */
    override fun fetchPlaceholderContent(
        placeholderComponentData: ComponentData.PlaceholderComponentData<out ComponentDetail.Content2.PlaceholderDetail>,
    ): Maybe<ComponentData<out ComponentDetail>> =
        feedApi
            .loadPlaceholderPrinoTia(placeholderComponentData.detail().contentReference)
            .flatMapAndIgnore { componentEntity ->
                associatedEntityStoreRegistry.storeAssociated(componentEntity.associated())
            }.map { preloadedComponent ->
                placeholderComponentData.toPlaceholderCard(preloadedComponent)
            }.filter { preloadedCard ->
                // Nav components without entries are dropped
                preloadedCard.detail().let { it !is ComponentDetail.Standard.Nav || it.components.isNotEmpty() }
            }.onErrorReturn {
                // Any error from the load, the store or the mapping becomes the fallback card for
                // the original placeholder, so these steps don't make the Maybe fail. An empty
                // result from the filter isn't an error and stays empty.
                fallbackPlaceholderCard(placeholderComponentData)
            }

    /**
     * Storing comes before mapping, so the associated entities are already in the registry when
     * the cards are emitted. The mapper passes each extra component its index.
     */
    private fun applyFeedPostProcessing(source: Single<PrinoTiaResponse>): Observable<ComponentCard> =
        source
            .flatMapAndIgnore { feedEntity ->
                associatedEntityStoreRegistry.storeAssociated(feedEntity.associated())
            }.map { feedEntity ->
                feedEntity.toPrinoTia(
                    additionalComponentMapper = { component, index -> component.toCard(index) },
                    webViewHtmlDefaultBaseUrl = "https://media.example",
                )
            }.toObservable()

    /**
     * Names come from the transformer's output. If two items share a name, associate keeps the
     * last one, so genre=a followed by genre=b gives {genre=b}.
     */
    private fun List<FilterItem>.toQueryParameters(): Map<String, String> =
        filterQueryParameterTransformer.transform(this).associate { it.name() to it.value() }

    /** Each view option chosen is sent as its key and value. */
    private fun List<ViewOption>.viewQueryParameters(): Map<String, String> =
        flatMap { it.options }.associate { it.key to it.value }

    /**
     * An entryId such as 42 gives {entry-id=42}, and a null entryId gives an empty map.
     */
    private fun PrinoTiaPageRequestParameters.Initial.buildInitialParameters() =
        entryId()?.let { mapOf("entry-id" to it) }
            ?: emptyMap()
}
