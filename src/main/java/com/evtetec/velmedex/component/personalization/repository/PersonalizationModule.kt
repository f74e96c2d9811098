/*
 * Builds each personalization repository the app injects, returning a new instance on every call.
 * Some methods take their dependencies from a ServiceSubcomponent, one takes a media player
 * holder, and the rest need nothing. The methods share no state, so they can be called in any
 * order.
 */
package com.evtetec.velmedex.component.personalization.repository

import com.evtetec.velmedex.application.prinotia.PrinoTiaFactory
import com.evtetec.velmedex.application.prinotia.PrinoTiaMapper
import com.evtetec.velmedex.application.prinotia.DefaultPersonalizationFactory
import com.evtetec.velmedex.application.injection.ServiceSubcomponent
import com.evtetec.velmedex.cfa.model.mapping.CfaModelMapper
import com.evtetec.velmedex.media.player.mediasession.UpdateAwareMediaPlayerInstanceHolder
import com.evtetec.component.personalization.repository.BookmarkPersonalizationRepository
import com.evtetec.component.personalization.repository.PrinoTiaRepository
import com.evtetec.component.personalization.repository.ContentFetchPredicate
import com.evtetec.component.personalization.repository.ContentMapper
import com.evtetec.component.personalization.repository.ContentPersonalizationSource
import com.evtetec.component.personalization.repository.DefaultComponentRepository
import com.evtetec.component.personalization.repository.DefaultContentRepository
import com.evtetec.component.personalization.repository.DefaultContentSource
import com.evtetec.component.personalization.repository.DownloadPersonalizationRepository
import com.evtetec.component.personalization.repository.FollowPersonalizationRepository
import com.evtetec.component.personalization.repository.NavigationPersonalizationRepository
import com.evtetec.component.personalization.repository.PlaybackPersonalizationRepository
import com.evtetec.component.personalization.repository.ProgressPersonalizationRepository
import com.evtetec.following.model.Follow
import com.evtetec.core.TypeAdapter
import com.evtetec.model.core.ContentReference
import com.evtetec.model.velmedex.podcast.PodcastModel
import com.evtetec.prism.card.personalization.Personalization

class PersonalizationModule {

    /**
     * The bookmark repository is fetched from the subcomponent at call time, then wrapped by the
     * default implementation.
     */
    fun provideBookmarkPersonalizationRepository(
        component: ServiceSubcomponent
    ): BookmarkPersonalizationRepository {
        return DefaultBookmarkPersonalizationRepository(
            component.bookmarkRepository()
        )
    }

    /**
     * The result is handed out only as the Personalization.Factory interface.
     */
    fun providePrinoTiaFactory(): Personalization.Factory {
        return DefaultPersonalizationFactory()
    }

    /**
     * Callers get a DefaultComponentRepository through the DownloadPersonalizationRepository
     * interface.
     */
    fun provideComponentPersonalizationRepository(): DownloadPersonalizationRepository {
        return DefaultComponentRepository()
    }

    /**
     * Callers needing a ContentFetchPredicate receive a PrinoTiaFactory.
     */
    fun provideFeedPersonalizationRepository(): ContentFetchPredicate {
        return PrinoTiaFactory()
    }

    /**
     * Callers asking for a PrinoTiaRepository receive a PrinoTiaMapper.
     */
    fun providePrinoTiaRepository(): PrinoTiaRepository {
        return PrinoTiaMapper()
    }

    /**
     * The following repository and the following service both come from the same subcomponent. The
     * adapter decides which Follow.Type a typed content reference maps to.
     */
    fun provideFollowPersonalizationRepository(
        component: ServiceSubcomponent,
        typeAdapter: TypeAdapter<ContentReference.Typed<*>, Follow.Type>
    ): FollowPersonalizationRepository {
        return DefaultFollowPersonalizationRepository(component.followingRepository(), component.followingService(), typeAdapter)
    }

    fun provideProfilePersonalizationRepository(): NavigationPersonalizationRepository {
        return DefaultNavigationPersonalizationRepository()
    }

    /**
     * Episode ids from the player become references typed as PodcastModel, so every event and
     * state check from this repository refers to podcast content. For example, id "42" becomes a
     * Typed reference with class PodcastModel and id "42".
     */
    fun providePlaybackPersonalizationRepository(
        mediaPlayerInstanceHolder: UpdateAwareMediaPlayerInstanceHolder
    ): PlaybackPersonalizationRepository {
        return DefaultPlaybackPersonalizationRepository({ podcastEpisodeId ->
            ContentReference.Typed<PodcastModel>(
                PodcastModel::class.java,
                podcastEpisodeId
            )
        }, mediaPlayerInstanceHolder)
    }

    /**
     * Progress personalization is served by the default content repository with no dependencies.
     */
    fun provideContentPersonalizationRepository(): ProgressPersonalizationRepository {
        return DefaultContentRepository()
    }

    /**
     * The default content source is created fresh here, with nothing injected.
     */
    fun provideContentPersonalizationSource(): ContentPersonalizationSource {
        return DefaultContentSource()
    }

    /**
     * Callers get a CfaModelMapper through the ContentMapper interface.
     */
    fun provideCfaModelMapper(): ContentMapper {
        return CfaModelMapper()
    }
}
