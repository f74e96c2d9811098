/*
 * Declares the application-wide component. Each no-argument getter exposes one store, cache or
 * service from the graph, and the nested ComponentFactory is the only way shown to build it.
 * Several factories in this package take AppComponent itself as a dependency, for example
 * FollowStoreFactory, SingleFactory and WeatherFactory. The objects they build therefore receive
 * the whole component and can read any store through these getters.
 */
package app.injection2;

import android.content.res.AssetManager;

import app.config.ProdConfig;

import app.core.AnalyticsStore;
import app.core.Clock;
import app.core.FeatureFlagStore;
import app.core.FileStore;
import app.core.SubscriptionStore;
import app.core.TaskRunner;

import app.image.ImageStore;

import app.store.AnalyticsRepository;
import app.store.AuthStore;
import app.store.Cache;
import app.store.Connectivity;
import app.store.DataStore;
import app.store.DeepLinkRouter;
import app.store.DiagnosticsStore;
import app.store.Dispatchers;
import app.store.EntitlementStore;
import app.store.EnvironmentSettingsRepository;
import app.store.FeedbackStore;
import app.store.HttpCache;
import app.store.ImageCache;
import app.store.LocalizationStore;
import app.store.Logger;
import app.store.NetworkStore;
import app.store.NotificationStore;
import app.store.PlaybackStore;
import app.store.Preferences;
import app.store.ProfileStore;
import app.store.ResourceLoader;
import app.store.SessionStore;
import app.store.SettingsStore;
import app.store.StorageProvider;
import app.store.TimeStore;
import app.store.TokenStore;
import app.store.UrlBuilder;
import app.store.UserStore;
import app.store.VideoFlagGroup;
import app.store.VideoStore;

import com.squareup.moshi.Moshi;

import io.reactivex.Scheduler;

public interface AppComponent {
    HttpCache getHttpCache();

    StorageProvider getStorageProvider();

    UrlBuilder getUrlBuilder();

    NetworkStore getNetworkStore();

    DataStore getDataStore();

    Cache getCache();

    PlaybackStore getPlaybackStore();

    Connectivity getConnectivity();

    /**
     * The getter name differs from its type: it returns app.core.FeatureFlagStore.
     */
    FeatureFlagStore getFeatureStore();

    /**
     * The getter name does not match its type: it returns app.store.AnalyticsRepository, while
     * getAnalyticsStore below returns the separate app.core.AnalyticsStore.
     */
    AnalyticsRepository getAnalytics();

    Clock getClock();

    Dispatchers getDispatchers();

    SessionStore getSessionStore();

    SubscriptionStore getSubscriptionsStore();

    UserStore getUserStore();

    FileStore getFileStore();

    ProfileStore getProfileStore();

    DeepLinkRouter getRouter();

    ResourceLoader getResourceLoader();

    EntitlementStore getEntitlementStore();

    TokenStore getTokenStore();

    ImageStore getImageStore();

    ImageCache getImageCache();

    FeedbackStore getFeedbackStore();

    LocalizationStore getLocalizationStore();

    TaskRunner getTaskRunner();

    EnvironmentSettingsRepository getEnvironmentSettingsRepository();

    Logger getLogger();

    AnalyticsStore getAnalyticsStore();

    SettingsStore getSettingsStore();

    VideoStore getVideoStore();

    DiagnosticsStore getDiagnosticsStore();

    Preferences getPreferences();

    NotificationStore getNotificationStore();

    AuthStore getAuthStore();

    TimeStore getTimeStore();

    /**
     * Builds the component from five values the caller supplies: the production config, the video
     * flag group, the Android AssetManager, a Moshi instance and an RxJava Scheduler. None of them
     * is built inside the graph, and an AppComponent instance exists only after create returns, so
     * no getter can be reached before this call.
     */
    interface ComponentFactory {
        AppComponent create(ProdConfig prodConfig,
                            VideoFlagGroup videoFlagGroup,
                            AssetManager assetManager,
                            Moshi moshi,
                            Scheduler scheduler);
    }
}
