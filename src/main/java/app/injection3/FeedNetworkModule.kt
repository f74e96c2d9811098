/*
 * Dagger module that wires the feed's network layer: Retrofit-created APIs, the component feed
 * repository with its data source and loader, and a WebSocket client guarded by a kill switch. The
 * ComponentFeedRepository binding built here is passed into both PrinoTiaDataSource and
 * FeedLoader. The WebSocket client takes its base URL and server details from the AppComponent
 * configuration, and it receives the kill switch through the KillSwitch interface binding. None of
 * these providers is scoped, so every injection of a type builds a new instance.
 */
package app.injection3

import apiclient.RetrofitClient
import app.injection2.AppComponent
import app.feed.EntityLayoutRepository
import com.evtetec.api.unison.component.PrinoTiaApi
import com.evtetec.api.unison.entity.layout.EntityLayoutApi
import com.evtetec.fastcast.serverdetails.WebSocketServerDetailsApi
import dagger.Module
import dagger.Provides
import entitystore.AssociatedEntityStoreRegistry
import feeddatasource.PrinoTiaDataSource
import feedloader.FeedLoader
import feedrepository.ComponentFeedRepository
import filterquery.FilterQueryParameterTransformer
import filterquery.transform.FilterQueryTransformer
import io.Timeout
import killswitch.KillSwitch
import killswitch.impl.ComponentKillSwitch
import network.NetworkComponent
import okhttp3.OkHttpClient
import websocket.WebSocketClient
import websocket.backoff.Backoff
import websocket.config.WebSocketConfiguration
import websocket.serverdetails.WebSocketServerDetailsRepository
import java.util.concurrent.TimeUnit

@Module
class FeedNetworkModule {

    /**
     * isFloodgateEnabled is injected as a plain unqualified Boolean, so the graph must hold
     * exactly one such Boolean binding for this provider to resolve.
     */
    @Provides
    fun providePrinoTiaRepository(
        isFloodgateEnabled: Boolean,
        api: PrinoTiaApi,
        filterQueryParameterTransformer: FilterQueryParameterTransformer,
        associatedEntityStoreRegistry: AssociatedEntityStoreRegistry
    ): ComponentFeedRepository {
        return app.feed.PrinoTiaRepositoryImpl(
            api = api,
            parameterTransformer = filterQueryParameterTransformer,
            associatedEntityStoreRegistry = associatedEntityStoreRegistry,
            isFloodgateEnabled = isFloodgateEnabled
        )
    }

    /**
     * The Retrofit client creates the implementation from the interface; both the repository and
     * the data source providers in this module consume this binding.
     */
    @Provides
    fun providePrinoTiaApi(retrofitClient: RetrofitClient): PrinoTiaApi {

        return retrofitClient.create(PrinoTiaApi::class.java)
    }

    @Provides
    fun provideEntityLayoutRepository(entityLayoutApi: EntityLayoutApi): EntityLayoutRepository {

        return EntityLayoutRepository(entityLayoutApi)
    }

    /**
     * The data source takes the same API and transformer bindings as the repository and also wraps
     * a repository instance.
     */
    @Provides
    fun providePrinoTiaDataSource(
        api: PrinoTiaApi,
        filterQueryParameterTransformer: FilterQueryParameterTransformer,
        associatedEntityStoreRegistry: AssociatedEntityStoreRegistry,
        defaultPrinoTiaRepository: ComponentFeedRepository
    ): PrinoTiaDataSource {

        return PrinoTiaDataSource(
            api = api,
            parameterTransformer = filterQueryParameterTransformer,
            associatedEntityStoreRegistry = associatedEntityStoreRegistry,
            prinoTiaRepository = defaultPrinoTiaRepository
        )
    }

    @Provides
    fun provideKillSwitch(): ComponentKillSwitch {
        // The kill switch timeout is 20 seconds, against the 10-second connect timeout set on the
        // WebSocket client.
        return ComponentKillSwitch(killSwitchTimeout = Timeout(value = 20, unit = TimeUnit.SECONDS))
    }

    /**
     * Exposes the concrete ComponentKillSwitch under the KillSwitch interface; as neither provider
     * is scoped, each KillSwitch request builds a fresh ComponentKillSwitch.
     */
    @Provides
    fun bindKillSwitch(killSwitch: ComponentKillSwitch): KillSwitch {
        return killSwitch
    }

    @Provides
    fun provideWebSocketClient(
        configurationComponent: AppComponent,
        webSocketServerDetailsRepository: WebSocketServerDetailsRepository,
        okHttpClient: OkHttpClient,
        networkComponent: NetworkComponent,
        killSwitch: KillSwitch
    ): WebSocketClient {
        // blockingGet holds the calling thread until the configured base URL emits and rethrows
        // its error out of this provider. Moshi's newBuilder gives the client a builder derived
        // from the shared instance, so adapters it adds do not change the network component's
        // Moshi. Timeouts: connect 10s, request 15s, idle 10s, with a 5-second backoff interval.
        return WebSocketClient(
            baseUrl = configurationComponent.configuration().baseUrl().blockingGet(),
            webSocketServerDetailsRepository = webSocketServerDetailsRepository,
            okHttpClient = okHttpClient,
            moshi = networkComponent.moshi().newBuilder(),
            webSocketConfiguration = WebSocketConfiguration(
                connectTimeout = Timeout(value = 10, unit = TimeUnit.SECONDS),
                requestTimeout = Timeout(value = 15, unit = TimeUnit.SECONDS),
                idleInterval = Timeout(value = 10, unit = TimeUnit.SECONDS),
                backoff = Backoff(backoffInterval = Timeout(value = 5, unit = TimeUnit.SECONDS))
            ),
            killSwitch = killSwitch
        )
    }

    /**
     * Binds the FilterQueryParameterTransformer interface to FilterQueryTransformer; both the
     * repository and the data source take it.
     */
    @Provides
    fun provideFilterQueryTransformer(): FilterQueryParameterTransformer {
        return FilterQueryTransformer()
    }

    /**
     * The loader reads through the same ComponentFeedRepository binding that the data source
     * wraps.
     */
    @Provides
    fun provideFeedLoader(defaultPrinoTiaRepository: ComponentFeedRepository): FeedLoader {

        return FeedLoader(
            feedRepository = defaultPrinoTiaRepository
        )
    }

    /**
     * Expression-bodied provider whose return type is inferred as
     * WebSocketServerDetailsRepository, the binding provideWebSocketClient consumes.
     */
    @Provides
    fun provideWebSocketServerDetailsRepository(
        configurationSubcomponent: AppComponent,
        retrofitClient: RetrofitClient
    ) = WebSocketServerDetailsRepository(
        webSocketServerDetailsProvider = configurationSubcomponent.configuration().serverDetails(),
        api = retrofitClient.create(WebSocketServerDetailsApi::class.java)
    )
}
