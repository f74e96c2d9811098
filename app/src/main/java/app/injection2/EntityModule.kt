package app.injection2

import app.injection.ApplicationComponent
import com.evtetec.api.unison.entity.layout.EntityLayoutApi
import com.evtetec.api.unison.entity.podcast.PodcastShowApi
import com.evtetec.velmedex.application.injection.service.ConfigurationComponent
import com.evtetec.velmedex.entity.layout.ArticleLayoutRepository
import com.evtetec.velmedex.entity.layout.PodcastEntityLayoutRepository
import retrofit2.Retrofit

/** The entity pages' part of the graph: the entity layout API over the graph's API [Retrofit] client. */
class EntityModule {
    fun entityLayoutApi(client: Retrofit): EntityLayoutApi = client.create(EntityLayoutApi::class.java)

    /** The page features the app asks the layout API for. */
    @Suppress("UNUSED_PARAMETER")
    fun provideList(component: ApplicationComponent): List<String> = listOf("hero", "sections")

    /** An article's page: its layout at the configuration's article URL, asked for the page [features]. */
    fun provideLayout(configuration: ConfigurationComponent, layoutApi: EntityLayoutApi, features: List<String>) =
        ArticleLayoutRepository(configuration.endpointConfigurationRepository(), layoutApi, features)

    /** A podcast's page: its layout, titled with the show's title. */
    fun providePodcast(configuration: ConfigurationComponent, podcastShowApi: PodcastShowApi, layoutApi: EntityLayoutApi) =
        PodcastEntityLayoutRepository(
            configuration.endpointConfigurationRepository(),
            configuration.showEndpointConfigurationRepository(),
            podcastShowApi,
            layoutApi
        )
}
