/*
 * Supplies a CardBinder from VideoModule.provideVideoPlayerBinder, which takes eight inputs: a
 * PlayerProvider, a VideoFocusManager, a ComponentActionHandler, two PictureInPictureAutoPlay
 * values, an AppComponent, a PlaybackEventSource and an ApplicationComponent. Each input is held
 * as its own provider. get() resolves all eight on every call and passes them to the static
 * providePlayer, whose null check throws a NullPointerException when the binder is null.
 */
package app.factory;

import dagger.internal.Provider;

import app.feed.PictureInPictureAutoPlay;
import app.injection.AppComponent;
import app.injection.ApplicationComponent;

import focus.VideoFocusManager;

import player.PlayerProvider;

import playback.PlaybackEventSource;

import binder.ComponentActionHandler;
import binder.CardBinding.CardBinder;

public final class PlayerFactory implements dagger.internal.Factory {
    /**
     * Provider of the AppComponent, which is passed sixth.
     */
    public final Provider<AppComponent> callbacks;
    public final Provider<VideoFocusManager> clock;
    public final Provider<ComponentActionHandler> converter;
    public final Provider<PlayerProvider> dataSource;
    /**
     * Provider of the first of the two PictureInPictureAutoPlay arguments. It has the same type as
     * scheduler, so only its position tells the two apart.
     */
    public final Provider<PictureInPictureAutoPlay> fallbackScheduler;
    public final Provider<PlaybackEventSource> logger;
    public final VideoModule module;
    /**
     * Provider of the second PictureInPictureAutoPlay argument, which is passed fifth.
     */
    public final Provider<PictureInPictureAutoPlay> scheduler;
    /**
     * Provider of the ApplicationComponent, which is passed last.
     */
    public final Provider<ApplicationComponent> session;

    /**
     * Providers are stored in the order the module method takes its arguments. provider4 and
     * provider5 have the same type, so exchanging them would go unnoticed by the compiler.
     */
    public PlayerFactory(VideoModule module2, Provider<PlayerProvider> provider, Provider<VideoFocusManager> provider2, Provider<ComponentActionHandler> provider3, Provider<PictureInPictureAutoPlay> provider4, Provider<PictureInPictureAutoPlay> provider5, Provider<AppComponent> provider6, Provider<PlaybackEventSource> provider7, Provider<ApplicationComponent> provider8) {
        this.module = module2;
        this.dataSource = provider;
        this.clock = provider2;
        this.converter = provider3;
        this.fallbackScheduler = provider4;
        this.scheduler = provider5;
        this.callbacks = provider6;
        this.logger = provider7;
        this.session = provider8;
    }

    public static PlayerFactory create(VideoModule module2, Provider<PlayerProvider> provider, Provider<VideoFocusManager> provider2, Provider<ComponentActionHandler> provider3, Provider<PictureInPictureAutoPlay> provider4, Provider<PictureInPictureAutoPlay> provider5, Provider<AppComponent> provider6, Provider<PlaybackEventSource> provider7, Provider<ApplicationComponent> provider8) {
        PlayerFactory playerFactory = new PlayerFactory(module2, provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8);
        return playerFactory;
    }

    /**
     * Because this method is static, it can be called with eight values already resolved. The
     * module result is checked for null before it is returned.
     */
    public static CardBinder providePlayer(VideoModule module2, PlayerProvider videoMetaData, VideoFocusManager fragmentFeedAdapter, ComponentActionHandler specRegistry, PictureInPictureAutoPlay socketsEventListener, PictureInPictureAutoPlay environmentDetectorEventInfoSerializer, AppComponent sessionComponent, PlaybackEventSource playbackService, ApplicationComponent appComponent) {
        CardBinder bindingFactory = (CardBinder) dagger.internal.Preconditions.checkNotNullFromProvides(module2.provideVideoPlayerBinder(videoMetaData, fragmentFeedAdapter, specRegistry, socketsEventListener, environmentDetectorEventInfoSerializer, sessionComponent, playbackService, appComponent));
        return bindingFactory;
    }

    @Override
    public CardBinder get() {
        // The providers are resolved left to right on each call. fallbackScheduler fills the
        // fourth argument and scheduler fills the fifth.
        return providePlayer(this.module, (PlayerProvider) this.dataSource.get(), (VideoFocusManager) this.clock.get(), (ComponentActionHandler) this.converter.get(), (PictureInPictureAutoPlay) this.fallbackScheduler.get(), (PictureInPictureAutoPlay) this.scheduler.get(), (AppComponent) this.callbacks.get(), (PlaybackEventSource) this.logger.get(), (ApplicationComponent) this.session.get());
    }
}
