/*
 * Provides progress tracking. A Retrofit ProgressApi, the configured progress environment, an
 * id-to-reference lambda and a Courier go into DefaultProgressRepository, which is exposed both as
 * UpdateAwareProgressRepository and as plain ProgressRepository.
 */
package com.evtetec.velmedex.application.injection.service

import com.evtetec.api.unison.ProgressApi
import com.evtetec.courier.Courier
import com.evtetec.model.velmedex.podcast.PodcastModel
import com.evtetec.model.core.ContentIdentifier
import com.evtetec.net.RetrofitClient
import com.evtetec.progress.repository.DefaultProgressRepository
import com.evtetec.progress.repository.ProgressRepository
import com.evtetec.progress.repository.UpdateAwareProgressRepository

class ProgressServiceModule {

    fun provideProgressApi(retrofitClient: RetrofitClient): ProgressApi =
        retrofitClient.create(ProgressApi::class.java)

    /**
     * It returns the argument itself, so both interfaces share one repository instance.
     */
    fun provideProgressRepository(updateAwareProgressRepository: UpdateAwareProgressRepository): ProgressRepository =
        updateAwareProgressRepository

    /**
     * The lambda wraps each raw id in ContentReference2 tagged with PodcastModel, so every
     * reference it builds carries the podcast type.
     */
    fun provideUpdateAwareProgressRepository(
        progressApi: ProgressApi,
        configurationComponent: ConfigurationComponent,
        courier: Courier
    ): UpdateAwareProgressRepository = DefaultProgressRepository(
        progressApi,
        configurationComponent.getProgressEnvironment(),
        { ContentIdentifier.ContentReference2(PodcastModel::class.java, it) },
        courier
    )
}
