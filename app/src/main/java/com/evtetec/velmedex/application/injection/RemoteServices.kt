/*
 * Builds the remote-backed services that share one Retrofit client: the feature catalog, the
 * experiments source and the image URL resolver. Each service is a lazy property, created on first
 * read under Kotlin's default synchronized lazy, so constructing RemoteServices makes nothing
 * beyond Retrofit itself. featureCatalog reads featureSource, so touching the catalog also builds
 * the source.
 */
package com.evtetec.velmedex.application.injection

import android.app.Application
import app.injection2.ExperimentRepositoryFactory
import app.injection2.ExperimentsApiFactory
import app.injection2.TagStateHelper
import app.injection.AppConfig
import com.evtetec.configuration.feature.catalog.FeatureConfigurationCatalog
import com.evtetec.configuration.feature.catalog.data.InMemoryCacheDataSource
import com.evtetec.configuration.feature.catalog.data.RemoteDataSource
import com.evtetec.configuration.feature.model.raw.FeatureConfigurationCatalogEntry
import com.evtetec.cuento.conditionevaluator.DecisionContext
import com.evtetec.ui.image.ImageUrlResolver
import com.evtetec.velmedex.application.image.ScaledImageUrlResolverModule
import com.squareup.moshi.Moshi
import experimentation.ExperimentsSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import preferences.UrlBuilder
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * What the app reads from its hosts besides the tabs: the feature catalog (its conditions decided on
 * the app's platform, version and id), the experiments, and the image URLs sized for the display.
 */
class RemoteServices(
    private val application: Application,
    okHttpClient: OkHttpClient,
    private val urlBuilder: UrlBuilder,
    private val appConfig: AppConfig
) {
    /**
     * Built eagerly at construction, so its base URL is the one urlBuilder gives at that moment;
     * its Rx calls subscribe on the io scheduler and decode JSON with Gson.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(urlBuilder.baseUrl())
        .client(okHttpClient)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * Reads the base URL only when the Single is subscribed, and again on every subscription,
     * unlike the Retrofit base URL fixed above. Retrofit already rejects a base URL without a
     * trailing slash, so plain concatenation yields base plus config/features.json with exactly
     * one slash between them.
     */
    private fun url(path: String): Single<String> = Single.fromCallable { urlBuilder.baseUrl() + path }

    val featureSource: FeatureConfigurationCatalog.Source by lazy {
        // This Moshi instance carries the catalog entry adapter and serves the feature catalog
        // only, while Retrofit above decodes with Gson.
        val moshi = Moshi.Builder().add(FeatureConfigurationCatalogEntry.Adapter).build()
        FeatureConfigurationCatalog.Source.Extension(
            entryProvider = InMemoryCacheDataSource(RemoteDataSource(application, { retrofit.create(java) }, url("config/features.json"), moshi))
        )
    }

    val featureCatalog by lazy {
        // The catalog's conditions are decided on these three keys; Observable.just keeps the
        // context fixed for this instance's life.
        val context = DecisionContext(mapOf("platform" to appConfig.platform, "version" to appConfig.appVersion, "app" to appConfig.appId))
        FeatureConfigurationCatalog.Contextualized(Observable.just(context), featureSource)
    }

    val experiments: ExperimentsSource by lazy {
        // The same TagStateHelper instance goes to both the repository and the API factory.
        val module = TagStateHelper()
        ExperimentRepositoryFactory.provideExperimentRepository(module, url("config/experiments.json"), ExperimentsApiFactory.provideExperimentsApi(module, retrofit))
    }

    /** Image URLs get the width bucket of the largest side of the display. */
    val imageUrlResolver: ImageUrlResolver by lazy {
        val module = ScaledImageUrlResolverModule()
        // The largest display side is bucketed once, at first read, and that bucket is used for
        // every resolved image URL afterwards.
        val width = module.bucketDimension(module.getMaxDisplayDimension(application), module.createBucketingStrategy())
        module.createImageUrlResolver(module.createBucketedUrlProcessor(module.dimensionToString(width), module.createUrlProcessor()))
    }
}
