package network

import android.content.Context
import app.AppData
import okhttp3.OkHttpClient
import okhttp3.Request

/** Requests of the analytics library: each carries the app, the session and the visitor. */
class RequestFactory(appContext: Context, private val sessionId: String, private var visitorId: String, private val appData: AppData) {

    fun createHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(
                chain.request().newBuilder()
                    .header("X-Vision-App", appData.appId)
                    .header("X-Vision-App-Version", appData.appVersion)
                    .header("X-Vision-Platform", appData.platform)
                    .header("X-Vision-Session", sessionId)
                    .header("X-Vision-Visitor", visitorId)
                    .build()
            )
        }
        .build()

    fun updateVisitorId(visitorId: String) {
        this.visitorId = visitorId
    }

    companion object {
        fun buildRequest(url: String, apiKey: String, signature: String, partialKey: String, visitorId: String, isConfig: Boolean): Request.Builder =
            Request.Builder().url(url)
                .header("X-Vision-Key", apiKey)
                .header("X-Vision-Signature", signature)
                .header("X-Vision-Partial-Key", partialKey)
                .header("X-Vision-Visitor", visitorId)
                .header("Accept", if (isConfig) "application/json" else "*/*")

        fun isSuccess(code: Int): Boolean = code in 200..299

        /** Throttled or a server error: worth one more try. */
        fun needsRetry(code: Int): Boolean = code == 429 || code in 500..599
    }
}
