package app.injection

import com.evtetec.api.unison.UnisonApi
import com.evtetec.velmedex.application.configuration.endpoint.EndpointRepository
import io.reactivex.Completable
import io.reactivex.Single

/** Renews the session token of the app's API at start. */
fun interface SessionRefresher {
    fun refresh(): Single<String>
}

/** Fetches the feature configuration before the first screen reads it: [create] names a feature, "" all of them. */
fun interface FeaturePrefetcher {
    fun create(identifier: String): Prefetch
}

fun interface Prefetch {
    fun asCompletable(): Completable
}

/** The API a web link is made an app link with, and where its endpoint is configured. */
interface DeepLinkApis {
    fun webDeepLinkApi(): UnisonApi
    fun deepLinkConfiguration(): EndpointRepository
}
