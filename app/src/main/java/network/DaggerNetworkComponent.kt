package network

import android.app.Application
import httpcache.CacheConfiguration
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.io.File

/**
 * The [NetworkComponent] the graph builds (written by hand where a generated component would stand):
 * one client, made on first use, caching responses in the named folder and calling the interceptors in order.
 */
class DaggerNetworkComponent private constructor(
    private val application: Application,
    private val cacheConfiguration: CacheConfiguration,
    private val interceptors: Set<Interceptor>
) : NetworkComponent {
    private val okHttpClient by lazy {
        OkHttpClient.Builder()
            .cache(Cache(File(application.cacheDir, cacheConfiguration.name), CACHE_SIZE_BYTES))
            .apply { interceptors.forEach { addInterceptor(it) } }
            .build()
    }

    override fun okHttpClient(): OkHttpClient = okHttpClient

    companion object {
        private const val CACHE_SIZE_BYTES = 10L * 1024 * 1024

        @JvmStatic
        fun factory(): NetworkComponent.Factory = NetworkComponent.Factory(::DaggerNetworkComponent)
    }
}
