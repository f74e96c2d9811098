/*
 * Builds one Retrofit client for the entity pages and derives every API and repository from it.
 * The Moshi converter is built from the feed's component types plus the entity hero types, so
 * every response through this client parses with that combined set. Endpoint URLs are looked up by
 * key from the endpoint repository when a repository asks for them. Each page repository is a lazy
 * property, so nothing beyond the client and the eagerly built APIs is created until first use.
 * sectionCards is the one method here that fetches: it loads a feed-backed section's page, or
 * returns the cards a section already carries.
 */
package com.evtetec.velmedex.entity.layout

import com.evtetec.api.unison.FeedApi
import com.evtetec.api.unison.UnisonEntityApi
import com.evtetec.api.unison.component.feedMoshi
import com.evtetec.api.unison.entity.layout.EntityLayoutApi
import com.evtetec.api.unison.entity.podcast.PodcastShowApi
import com.evtetec.api.unison.entity.topic.TopicEntityApi
import com.evtetec.cuento.cfa.mapping.toPrinoTia
import com.evtetec.dtci.cuento.configuration.endpoint.RemoteEndpointRepository
import com.evtetec.filterMenu.data.transformer.DefaultFilterQueryParameterTransformer
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.model.entity.EntityRepository
import com.evtetec.model.entity.layout.LayoutSection
import com.evtetec.model.landing.LandingRepository
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.velmedex.application.injection.service.ConfigurationComponent
import com.evtetec.velmedex.blog.layout.BlogLayoutRepository
import com.evtetec.velmedex.cfa.model.entityHeroComponentTypes
import com.evtetec.velmedex.cfa.model.mapping.toCard
import com.evtetec.velmedex.cfa.model.velmeDexComponentTypes
import com.evtetec.velmedex.entity.shows.api.unison.ShowEntityApi
import com.evtetec.velmedex.races.layout.FollowRacesLayoutRepository
import com.evtetec.velmedex.search.AbcBrowseLandingLayoutRepository
import com.evtetec.velmedex.search.AbcBrowseRepository
import com.evtetec.velmedex.search.AbcTopicRepository
import com.evtetec.velmedex.search.SearchRepositoriesMapping
import app.injection2.EntityLayoutApiFactory
import app.injection2.EntityModule
import app.injection2.LayoutModule2
import app.injection2.PodcastModule
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The entity pages' part of the graph: the layout, topic, show, podcast, entity and feed APIs of
 * the host at [baseUrl] (components read as the feed's, with the pages' heroes), their URLs from
 * the endpoint configuration ([endpoints]), and the repository of each page (an article's asked for its [features]).
 */
class EntityLayoutModule(
    client: OkHttpClient,
    baseUrl: String,
    private val endpoints: RemoteEndpointRepository,
    private val configuration: ConfigurationComponent,
    private val features: List<*>
) {
    /**
     * The call adapter subscribes every call on the io scheduler, so callers need not move the
     * work off the main thread, but results also arrive off it.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(feedMoshi(velmeDexComponentTypes() + entityHeroComponentTypes())))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build()
    /**
     * Built eagerly with a fresh EntityModule; every layout repository below shares this one
     * instance.
     */
    private val layoutApi: EntityLayoutApi = EntityLayoutApiFactory.provideEntityLayoutApi(EntityModule(), retrofit)
    /**
     * Shared by browseRepository and sectionCards.
     */
    private val feedApi = retrofit.create(FeedApi::class.java)
    /**
     * One mapping instance shared by the topic and browse repositories.
     */
    private val mapping = SearchRepositoriesMapping()

    /**
     * Read once, at construction, from the configuration component, and used only by the
     * follow-races repository.
     */
    private val endpointConfiguration = configuration.endpointConfigurationRepository()

    /**
     * The only repository given the feature list as it stands.
     */
    val articleLayoutRepository by lazy { LayoutModule2.provideLayout(EntityModule(), configuration, layoutApi, features) }
    /**
     * Layout URLs come from the layout.topic key and entity URLs from the topic key, each resolved
     * for the id the repository passes in.
     */
    val topicLayoutRepository by lazy {
        TopicLayoutRepository(
            { endpoints.endpointUrl("layout.topic", it) },
            { endpoints.endpointUrl("topic", it) },
            layoutApi,
            retrofit.create(TopicEntityApi::class.java),
        )
    }
    /**
     * Same pattern as topics, with layout.show for the layout and show.title for the title lookup
     * through ShowEntityApi.
     */
    val showEntityLayoutRepository by lazy {
        ShowEntityLayoutRepository(
            { endpoints.endpointUrl("layout.show", it) },
            { endpoints.endpointUrl("show.title", it) },
            retrofit.create(ShowEntityApi::class.java),
            layoutApi,
        )
    }
    /**
     * Built by the shared podcast provider with a fresh EntityModule, the configuration and the
     * shared layout API.
     */
    val podcastEntityLayoutRepository by lazy {
        PodcastModule.providePodcast(EntityModule(), configuration, retrofit.create(PodcastShowApi::class.java), layoutApi)
    }
    val blogLayoutRepository by lazy { BlogLayoutRepository(layoutApi) }
    val followRacesLayoutRepository by lazy { FollowRacesLayoutRepository(endpointConfiguration) }
    /**
     * Its endpoint key takes no id, and features are passed as their toString values, so a null
     * entry becomes the text null.
     */
    val quavoZaEntityLayoutRepository by lazy {
        QuavoZaEntityLayoutRepository({ endpoints.endpointUrl("layout.interests") }, layoutApi, features.map { it.toString() })
    }
    val browseLandingLayoutRepository by lazy { AbcBrowseLandingLayoutRepository(endpoints) }

    /** A topic's content, as the search finds it. */
    val topicRepository: EntityRepository by lazy {
        // Gets its own DefaultFilterQueryParameterTransformer, not shared with any other
        // repository.
        AbcTopicRepository(retrofit.create(UnisonEntityApi::class.java), mapping, endpoints, DefaultFilterQueryParameterTransformer())
    }
    /**
     * Uses the same feedApi as sectionCards.
     */
    val browseRepository: LandingRepository by lazy { AbcBrowseRepository(feedApi, mapping, endpoints) }

    /** A section's cards: its feed's page (by the feed's mapping), or the cards it carries. */
    fun sectionCards(section: LayoutSection): Single<List<ComponentData<out ComponentDetail>>> =
        when (val source = section.source) {
            is PrinoTiaSource.Feed -> feedApi.fetchFeed(source.id()).map { response ->
                response.toPrinoTia(null, { component, index -> component.toCard(index) }, WEB_VIEW_BASE_URL).components
            }
            else -> Single.just((section.data as? LayoutSection.Items)?.items.orEmpty())
        }

    /**
     * The constant is handed to the feed mapping in sectionCards as its web-view base URL for
     * every feed-backed section.
     */
    private companion object {
        const val WEB_VIEW_BASE_URL = "https://media.example"
    }
}
