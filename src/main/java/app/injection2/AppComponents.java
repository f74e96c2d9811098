/*
 * Assembles the application's top-level dependency graph. createBuilder returns an
 * AppComponentBuilder, whose create method null-checks five runtime inputs and hands them, with a
 * fresh RepositoryModule, to AppComponentImpl. The implementation's constructor runs initialize
 * once, which wraps the inputs in instance providers and chains them into memoizing providers: a
 * client built from the config, assets, Moshi and scheduler; an API built from the client; a
 * service built from the API, client and flag group; and a layout object built from the client.
 * Every getter reads one of the two cached providers, serviceProvider or layoutProvider, and casts
 * the shared result to its declared return type.
 */
package app.injection2;

import android.content.res.AssetManager;

import ba.AccountStore;
import ba.AnalyticsTracker;
import ba.AuthSession;
import ba.BookmarkStore;
import ba.CacheStore;
import ba.CastStore;
import ba.ConfigStore;
import ba.ContentStore;
import ba.DatabaseStore;
import ba.DeviceStore;
import ba.Dispatchers;
import ba.DownloadStore;
import ba.EnvironmentSettingsRepository;
import ba.LocalizationStore;
import ba.LoginStore;
import ba.MediaStore;
import ba.PlaybackStore;
import ba.PlayerStore;
import ba.PlaylistStore;
import ba.ProfileStore;
import ba.Router;
import ba.SearchStore;
import ba.SettingsStore;
import ba.SocialStore;
import ba.SubscriptionStore;
import ba.Timeline;
import ba.TvStore;
import ba.UserStore;
import ba.VideoFlagGroup;
import ba.VideoStore;

import c10.ProdConfig;

import cn.Clock;
import cn.ImageLoader;
import cn.Logger;
import cn.Navigator;
import cn.PlaybackController;
import cn.ResourceProvider;

import com.squareup.moshi.Moshi;

import dagger.internal.Provider;

import dd.ErrorReporter;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public abstract class AppComponents {

    /**
     * Passes null as the ComponentModule; the constructor below ignores that argument, so the
     * result equals one made with the no-argument constructor.
     */
    public static AppComponent.ComponentFactory createBuilder() {
        return new AppComponentBuilder(null);
    }

    public static final class AppComponentBuilder implements AppComponent.ComponentFactory {

        /**
         * Forwards to the no-argument constructor; the module argument is neither stored nor read.
         */
        public AppComponentBuilder(ComponentModule module) {
            this();
        }

        public AppComponentBuilder() {
        }

        @Override
        public AppComponent create(
            ProdConfig prodConfig,
            VideoFlagGroup videoFlagGroup,
            AssetManager assetManager,
            Moshi moshi,
            Scheduler mainScheduler
        ) {
            // All five arguments go through Preconditions.checkNotNull before any module or provider is
            // created.
            Preconditions.checkNotNull(prodConfig);
            Preconditions.checkNotNull(videoFlagGroup);
            Preconditions.checkNotNull(assetManager);
            Preconditions.checkNotNull(moshi);
            Preconditions.checkNotNull(mainScheduler);
            // A new RepositoryModule is made on each create call, so two components built from the
            // same builder share no module and no cached providers.
            return new AppComponentImpl(
                new RepositoryModule(),
                prodConfig,
                videoFlagGroup,
                assetManager,
                moshi,
                mainScheduler
            );
        }
    }

    public static final class AppComponentImpl implements AppComponent {

        /**
         * Points at this instance; it is set first in the constructor, before initialize runs.
         */
        public final AppComponentImpl component;
        /**
         * Each provider is assigned exactly once, in initialize; the client, API, service and
         * layout providers are DoubleCheck wrappers, so each underlying object is built at most
         * once per component and shared by all callers.
         */
        public Provider prodConfigProvider;
        public Provider assetManagerProvider;
        public Provider moshiProvider;
        public Provider schedulerProvider;
        public Provider clientProvider;
        public Provider apiProvider;
        public Provider videoFlagGroupProvider;
        public Provider serviceProvider;
        public Provider layoutProvider;

        public AppComponentImpl(
            RepositoryModule repositoryModule,
            ProdConfig prodConfigParam,
            VideoFlagGroup videoFlagGroup,
            AssetManager assetManagerParam,
            Moshi moshiParam,
            Scheduler mainScheduler
        ) {
            component = this;
            // Runs in the constructor so every provider field is set before any getter can be
            // called on this instance.
            initialize(repositoryModule,prodConfigParam,videoFlagGroup,assetManagerParam,moshiParam,mainScheduler);
        }

        @Override
        public SettingsStore getSettingsStore() {
            // Resolves the single cached service object, creating it on the first call made
            // through any getter, and casts it to SettingsStore; a ClassCastException results if
            // that object does not implement this type.
            return (SettingsStore) serviceProvider.get();
        }

        @Override
        public LocalizationStore getLocalizationStore() {
            // Returns the same object as getSettingsStore, viewed as LocalizationStore; state
            // changed through one getter's result is visible through the others.
            return (LocalizationStore) serviceProvider.get();
        }

        @Override
        public PlaybackStore getPlaybackStore() {
            return (PlaybackStore) serviceProvider.get();
        }

        @Override
        public AuthSession getAuthSession() {
            return (AuthSession) serviceProvider.get();
        }

        @Override
        public SubscriptionStore getSubscriptionStore() {
            return (SubscriptionStore) serviceProvider.get();
        }

        @Override
        public ProfileStore getProfileStore() {
            return (ProfileStore) serviceProvider.get();
        }

        @Override
        public AnalyticsTracker getAnalyticsTracker() {
            return (AnalyticsTracker) serviceProvider.get();
        }

        @Override
        public Timeline getTimeline() {
            return (Timeline) serviceProvider.get();
        }

        @Override
        public PlaybackController getPlaybackController() {
            return (PlaybackController) serviceProvider.get();
        }

        @Override
        public BookmarkStore getBookmarkStore() {
            return (BookmarkStore) serviceProvider.get();
        }

        public final void initialize(
            RepositoryModule repositoryModule,
            ProdConfig prodConfigParam,
            VideoFlagGroup videoFlagGroup,
            AssetManager assetManagerParam,
            Moshi moshiParam,
            Scheduler mainScheduler
        ) {
            // InstanceFactory wraps each already-checked input so it can feed the provider-based
            // factories below; its get() returns the same object every time.
            this.prodConfigProvider = InstanceFactory.create(prodConfigParam);
            this.assetManagerProvider = InstanceFactory.create(assetManagerParam);
            this.moshiProvider = InstanceFactory.create(moshiParam);
            this.schedulerProvider = InstanceFactory.create(mainScheduler);
            // Plain factory for the client; it is not stored and only feeds the DoubleCheck
            // wrapper on the next line, which is what makes the client a per-component singleton.
            Factory clientProduction = RepositoryFactory.create(repositoryModule, prodConfigProvider, assetManagerProvider, moshiProvider, schedulerProvider);
            this.clientProvider = DoubleCheck.provider(clientProduction);
            // Built after clientProvider because its factory captures that field's current value;
            // reordering these assignments would pass null into the factory.
            this.apiProvider = DoubleCheck.provider(SourceProviderFactory.create(repositoryModule, clientProvider));
            // Created here, after the API, because serviceProvider on the next line is its first
            // consumer.
            this.videoFlagGroupProvider = InstanceFactory.create(videoFlagGroup);
            // Depends on both apiProvider and clientProvider; since both are memoized, the service
            // and the API see the same client instance.
            this.serviceProvider = DoubleCheck.provider(ContentFactory.create(repositoryModule, apiProvider, clientProvider , videoFlagGroupProvider));
            // The layout object depends only on the client, so it shares that client with the API
            // and the service.
            this.layoutProvider = DoubleCheck.provider(HandlerFactory.create(repositoryModule, clientProvider));
        }

        @Override
        public Clock getClock() {
            // Another view of the shared service object; see getSettingsStore for how it is
            // created and cast.
            return (Clock) serviceProvider.get();
        }

        @Override
        public CacheStore getCache() {
            return (CacheStore) serviceProvider.get();
        }

        @Override
        public DatabaseStore getDatabaseStore() {
            return (DatabaseStore) serviceProvider.get();
        }

        @Override
        public Logger getLogger() {
            return (Logger) serviceProvider.get();
        }

        @Override
        public DownloadStore getDownloadStore() {
            return (DownloadStore) serviceProvider.get();
        }

        @Override
        public Navigator getNavigator() {
            return (Navigator) serviceProvider.get();
        }

        @Override
        public SearchStore getSearchStore() {
            return (SearchStore) serviceProvider.get();
        }

        @Override
        public PlayerStore getPlayerStore() {
            return (PlayerStore) serviceProvider.get();
        }

        @Override
        public UserStore getUserStore() {
            return (UserStore) serviceProvider.get();
        }

        @Override
        public ContentStore getContentStore() {
            return (ContentStore) serviceProvider.get();
        }

        @Override
        public PlaylistStore getPlaylistStore() {
            return (PlaylistStore) serviceProvider.get();
        }

        @Override
        public ErrorReporter getErrorReporter() {
            // The only getter backed by layoutProvider rather than serviceProvider, so this
            // returns the HandlerFactory-built object, cast to ErrorReporter.
            return (ErrorReporter) layoutProvider.get();
        }

        @Override
        public LoginStore getLoginStore() {
            return (LoginStore) serviceProvider.get();
        }

        @Override
        public Dispatchers getDispatchers() {
            return (Dispatchers) serviceProvider.get();
        }

        @Override
        public Router getRouter() {
            return (Router) serviceProvider.get();
        }

        @Override
        public ImageLoader getImageLoader() {
            return (ImageLoader) serviceProvider.get();
        }

        @Override
        public EnvironmentSettingsRepository getEnvironmentSettingsRepository() {
            return (EnvironmentSettingsRepository) serviceProvider.get();
        }

        @Override
        public MediaStore getMediaStore() {
            return (MediaStore) serviceProvider.get();
        }

        @Override
        public ResourceProvider getResourceProvider() {
            return (ResourceProvider) serviceProvider.get();
        }

        @Override
        public ConfigStore getConfigStore() {
            return (ConfigStore) serviceProvider.get();
        }

        @Override
        public AccountStore getAccountStore() {
            return (AccountStore) serviceProvider.get();
        }

        @Override
        public SocialStore getSocialStore() {
            return (SocialStore) serviceProvider.get();
        }

        @Override
        public DeviceStore getDeviceStore() {
            return (DeviceStore) serviceProvider.get();
        }

        @Override
        public CastStore getCastStore() {
            return (CastStore) serviceProvider.get();
        }

        @Override
        public VideoStore getVideoStore() {
            return (VideoStore) serviceProvider.get();
        }

        @Override
        public TvStore getTvStore() {
            return (TvStore) serviceProvider.get();
        }
    }
}
