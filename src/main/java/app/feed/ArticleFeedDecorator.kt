/*
 * Wraps another FeedRepository and rewrites each feed it emits, so that every component whose
 * detail is an AbcVideoComponentDetail carries this decorator's articleId and the content id of
 * the feed's first standard video detail. Feeds and feed updates go through the same rewrite,
 * while placeholders are passed through untouched.
 */
package app.feed

import bw.AbcVideoComponentDetail

import ei.FeedRepository

import ih.FeedParameters

import io.reactivex.Maybe
import io.reactivex.Observable

import sy.CardComponentData
import sy.ComponentDetail
import sy.PrinoTia

/**
 * Both feed streams are mapped lazily per emission, so errors and completion from the delegate
 * pass through unchanged.
 */
class ArticleFeedDecorator(
    private val articleId: String,
    private val delegate: FeedRepository
) : FeedRepository {

    override fun fetchFeed(parameters: FeedParameters): Observable<PrinoTia> =
        delegate.fetchFeed(parameters).mapFeed()

    override fun fetchFeedUpdates(parameters: FeedParameters): Observable<PrinoTia> =
        delegate.fetchFeedUpdates(parameters).mapFeed()

    override fun fetchPlaceholder(placeholder: CardComponentData): Maybe<CardComponentData> =
        delegate.fetchPlaceholder(placeholder)

    /**
     * inheritedArticle is evaluated at most once per feed and only when some component needs it;
     * it is null when the feed holds no standard video detail.
     */
    private fun Observable<PrinoTia>.mapFeed(): Observable<PrinoTia> =
        map { feed ->
            val inheritedArticle by lazy { feed.components.findVideoDetail()?.contentId }
            feed.copy(
                components = feed.components.map { component ->
                    if (component.detail is AbcVideoComponentDetail) {
                        // Both fields are overwritten on every matching component, replacing any
                        // values the delegate set.
                        val updatedDetail = (component.detail as AbcVideoComponentDetail)
                            .copy(
                                topAlbumId = articleId,
                                topAlbumPosition = inheritedArticle
                            )
                        // The rebuilt component is always a Standard card, whatever subtype the
                        // original component had.
                        CardComponentData.Standard(updatedDetail)
                    } else {
                        component
                    }
                }
            )
        }

    /**
     * Returns the first standard video detail in list order, or null for an empty list or when
     * none matches.
     */
    private fun List<CardComponentData>.findVideoDetail(): ComponentDetail.Standard.Video? =
        asSequence()
            .map { it.detail }
            .filterIsInstance(ComponentDetail.Standard.Video::class.java)
            .firstOrNull()
}
