/*
 * Builds an AppComponent for one Activity and turns its navigators into the deep-link handlers
 * used for navigation. buildActivityNavigatorComponent fills the builder with the Activity, the
 * identity manager, privacy consent, the app configuration and a brand navigator made for that
 * Activity. The component it returns is what createNavigationDataSources takes. That method reads
 * a navigator for each handler and hands the brand's own handlers plus the shared list to a
 * DeepLinkScannerSource.
 */
package app.injection

import android.app.Activity
import deeplinks.AccountDeepLinkHandler
import deeplinks.ArticleDeepLinkHandler
import deeplinks.AudioDeepLinkHandler
import deeplinks.AudioPlayerDeepLinkHandler
import deeplinks.CollectionDeepLinkHandler
import deeplinks.EntityDeepLinkHandler
import deeplinks.ExternalDeepLinkHandler
import app.deeplink.HomeDeepLinkHandler
import deeplinks.LegalDeepLinkHandler
import deeplinks.LiveBlogDeepLinkHandler
import deeplinks.LiveDeepLinkHandler
import deeplinks.LiveEventDeepLinkHandler
import app.deeplink.MyNewsDeepLinkHandler
import app.deeplink.NotificationSettingsDeepLinkHandler
import app.deeplink.PhotoGalleryDeepLinkHandler
import app.deeplink.PodcastEpisodeDeepLinkHandler
import app.deeplink.PodcastShowDeepLinkHandler
import app.deeplink.RadarWebViewDeepLinkHandler
import deeplinks.SearchDeepLinkHandler
import deeplinks.SectionDeepLinkHandler
import app.deeplink.SettingsDeepLinkHandler
import app.deeplink.ShowDeepLinkHandler
import app.deeplink.TopicDeepLinkHandler
import app.deeplink.VertsDeepLinkHandler
import deeplinks.VideoDeepLinkHandler
import deeplinks.VideoPlayerDeepLinkHandler
import deeplinks.WebViewDeepLinkHandler
import navigation.DeepLinkScannerSource
import programs.ProgramDeepLinkHandler

class ActivityNavigatorModule {

    /**
     * The identity manager and privacy consent come from the application-wide component, while the
     * Activity and the brand navigator are specific to this call.
     */
    fun buildActivityNavigatorComponent(builder: AppComponent.Builder,
                                        activity: Activity,
                                        serviceSubcomponent: ApplicationComponent,
                                        applicationConfigurationDependencies: ApplicationConfigurationDependencies,
                                        brandSpecificNavigatorFactory: BrandSpecificNavigatorFactory)
            : AppComponent {
        // Both dependencies are set before build(), and the brand navigator factory receives the
        // same Activity as the navigator dependencies.
        return builder
                .setNavigatorDependencies(NavigatorDependenciesModule(
                        activity,
                        serviceSubcomponent.getIdentityManager(),
                        serviceSubcomponent.getPrivacyConsent(),
                        applicationConfigurationDependencies))
                .setBrandSpecificNavigator(brandSpecificNavigatorFactory.create(activity))
                .build()
    }

    /**
     * Every navigator accessor called below must exist on AppComponent, so adding a handler that
     * needs a new navigator also means adding its accessor there.
     */
    fun createNavigationDataSources(activityNavigatorSubcomponent: AppComponent)
            : DeepLinkScannerSource {
        // Some navigators feed several handlers. Article, Collection, Video, Entity and MyNews all
        // take entityNavigator(), and VideoPlayer and AudioPlayer both take playerNavigator(). The
        // list holds 28 handlers, in the order written.
        val deepLinkHandlers = listOf(
                ArticleDeepLinkHandler(activityNavigatorSubcomponent.entityNavigator()),
                CollectionDeepLinkHandler(activityNavigatorSubcomponent.entityNavigator()),
                VideoDeepLinkHandler(activityNavigatorSubcomponent.entityNavigator()),
                EntityDeepLinkHandler(activityNavigatorSubcomponent.entityNavigator()),
                SectionDeepLinkHandler(activityNavigatorSubcomponent.sectionNavigator()),
                SettingsDeepLinkHandler(activityNavigatorSubcomponent.settingsNavigator()),
                MyNewsDeepLinkHandler(activityNavigatorSubcomponent.entityNavigator()),
                LiveDeepLinkHandler(activityNavigatorSubcomponent.liveNavigator()),
                AccountDeepLinkHandler(activityNavigatorSubcomponent.accountNavigator()),
                PhotoGalleryDeepLinkHandler(activityNavigatorSubcomponent.photoGalleryNavigator()),
                ShowDeepLinkHandler(activityNavigatorSubcomponent.showNavigator()),
                PodcastShowDeepLinkHandler(activityNavigatorSubcomponent.podcastShowNavigator()),
                PodcastEpisodeDeepLinkHandler(activityNavigatorSubcomponent.podcastEpisodeNavigator()),
                TopicDeepLinkHandler(activityNavigatorSubcomponent.topicNavigator()),
                WebViewDeepLinkHandler(activityNavigatorSubcomponent.webViewNavigator()),
                AudioDeepLinkHandler(activityNavigatorSubcomponent.audioNavigator()),
                HomeDeepLinkHandler(activityNavigatorSubcomponent.homeNavigator()),
                LiveBlogDeepLinkHandler(activityNavigatorSubcomponent.liveBlogNavigator()),
                VideoPlayerDeepLinkHandler(activityNavigatorSubcomponent.playerNavigator()),
                AudioPlayerDeepLinkHandler(activityNavigatorSubcomponent.playerNavigator()),
                RadarWebViewDeepLinkHandler(activityNavigatorSubcomponent
                        .radarWebViewNavigator()),
                SearchDeepLinkHandler(activityNavigatorSubcomponent.searchNavigator()),
                NotificationSettingsDeepLinkHandler(activityNavigatorSubcomponent
                        .notificationSettingsNavigator()),
                LegalDeepLinkHandler(activityNavigatorSubcomponent
                        .legalNavigator()),
                LiveEventDeepLinkHandler(activityNavigatorSubcomponent.liveEventNavigator()),
                ExternalDeepLinkHandler(activityNavigatorSubcomponent.externalNavigator()),
                ProgramDeepLinkHandler(activityNavigatorSubcomponent.programNavigator()),
                VertsDeepLinkHandler(activityNavigatorSubcomponent.vertsNavigator())
        )

        // The shared handlers are concatenated after the brand's handlers, so the brand's entries
        // come first in the collection passed to the scanner source.
        return DeepLinkScannerSource(
                activityNavigatorSubcomponent
                        .brandDeepLinkHandlers() +
                        deepLinkHandlers
        )
    }

}
