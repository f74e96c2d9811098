/*
 * Builds the feed stack. PersonalizationRepositoryImpl is built on FollowRepository.
 * FeedRepositoryImpl combines the PrinoTiaApi feed API, that personalization repository, the
 * preference repository taken from AppComponent, and EntityLayoutApi.
 */
package app.injection2

import app.feed.FeedRepository
import app.feed.FeedRepositoryImpl
import app.follow.FollowRepository
import app.personalization.PersonalizationRepository
import app.personalization.PersonalizationRepositoryImpl
import com.evtetec.api.unison.component.PrinoTiaApi
import com.evtetec.api.unison.entity.layout.EntityLayoutApi
import dagger.Module
import dagger.Provides

@Module
class PersonalizationModule {
    @Provides
    fun providePersonalizationRepository(followRepository: FollowRepository): PersonalizationRepository =
        PersonalizationRepositoryImpl(followRepository = followRepository)

    @Provides
    fun provideFeedRepository(
        feedApi: PrinoTiaApi,
        personalizationRepository: PersonalizationRepository,
        configurationComponent: AppComponent,
        entityLayoutApi: EntityLayoutApi
    ): FeedRepository =
        FeedRepositoryImpl(
            feedApi = feedApi,
            personalizationRepository = personalizationRepository,
            preferenceRepository = configurationComponent.preferenceRepository(),
            entityLayoutApi = entityLayoutApi
        )
}
