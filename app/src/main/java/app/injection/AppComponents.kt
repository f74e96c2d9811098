package app.injection

import com.evtetec.identity.token.TokenRepository
import com.evtetec.libupdate.repository.UpdateRepository
import com.evtetec.velmedex.application.injection.ServiceSubcomponent
import endpoints.EndpointConfigurationSubcomponent
import initialization.MetricsSink
import okhttp3.Interceptor
import session.Session
import threading.SchedulerPool

/** This package's name for the app-wide graph (an interface, so Java callers see it too). */
interface ApplicationComponent : ServiceSubcomponent {
    /** What the bootstrap starts, refreshes and loads before the first screen. */
    val metricsSink: MetricsSink
    fun getSchedulerPool(): SchedulerPool
    fun getEventBus(): SessionRefresher
    fun getPresenterFactory(): FeaturePrefetcher
    fun getUpdateRepository(): UpdateRepository
    fun getSocketFactory(): DeepLinkApis
    fun endpointConfiguration(): EndpointConfigurationSubcomponent
    fun tokenRepository(): TokenRepository

    /** What the app's HTTP client calls on every request, in order. */
    fun getNetworkInterceptors(): Set<Interceptor>

    /** This run of the app: one session while the graph lives. */
    fun session(): Session
}

/** The build and app identity read from resources. */
data class AppConfig(
    val versionCode: Int,
    val appVersion: String,
    val appId: String,
    val platform: String,
    val appName: String
)

interface App {
    fun interface Builder {
        fun build(): App
    }
}

interface FactoryComponent {
    fun interface Factory {
        fun create(): FactoryComponent
    }
}

interface FeatureSubcomponent {
    val enabled: Boolean

    interface Builder {
        fun enabled(enabled: Boolean): Builder
        fun build(): FeatureSubcomponent
    }
}

interface ScreenConfig {
    fun interface Builder {
        fun build(): ScreenConfig
    }
}
