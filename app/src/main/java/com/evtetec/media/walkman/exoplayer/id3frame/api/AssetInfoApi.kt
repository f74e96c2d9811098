package com.evtetec.media.walkman.exoplayer.id3frame.api

import com.evtetec.media.player.common.model.AssetInfo
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

/** The asset-info service's answer for one asset. */
data class AssetInfoResponse(val asset: String? = null, val desc: String? = null, @SerializedName("is_ad") val isAd: Int = 0) {
    fun toAssetInfo(): AssetInfo = AssetInfo(asset, desc, isAd == 1)
}

/** Looks up the assets of a live stream at the asset-info service (`assetinfo/{id}.json` of the host). */
class AssetInfoApi(private val service: Service) {
    interface Service {
        @GET("assetinfo/{assetId}.json")
        fun assetInfo(@Path("assetId") assetId: String): Single<AssetInfoResponse>
    }

    fun fetchAssetInfo(assetId: String): Single<AssetInfoResponse> = service.assetInfo(assetId)

    fun getAssetInfo(assetId: String): Single<AssetInfoResponse> = service.assetInfo(assetId)

    companion object {
        /** The service at [baseUrl]: the app's one host setting unless given. */
        fun create(baseUrl: String = System.getProperty("app.baseUrl").orEmpty()): AssetInfoApi = AssetInfoApi(
            Retrofit.Builder()
                .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
                .client(OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service::class.java)
        )
    }
}
