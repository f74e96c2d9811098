package network

import android.app.Application
import httpcache.CacheConfiguration
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/** The app's HTTP stack: the one OkHttp client every API of the graph calls through. */
interface NetworkComponent {
    fun okHttpClient(): OkHttpClient

    fun interface Factory {
        fun create(
            application: Application,
            cacheConfiguration: CacheConfiguration,
            interceptors: Set<Interceptor>
        ): NetworkComponent
    }
}
