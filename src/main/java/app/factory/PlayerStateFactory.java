/*
 * Supplies a CardBinder from VideoModule.provideVideoPlayerBinderWithPip, which takes eleven
 * inputs. These are a PlayerProvider, a VideoFocusManager, a ComponentActionHandler, two
 * PictureInPictureAutoPlay values, an AppComponent, a PlaybackEventSource, an
 * ImageResourceIdProvider, an ApplicationComponent, a StickyPlayerStateManager and a
 * BehaviorSubject. Every input is held as a provider and resolved on each get(). The static
 * providePlayerState then throws a NullPointerException if the module returns null.
 */
package app.factory;

import dagger.internal.Provider;

import app.feed.PictureInPictureAutoPlay;
import app.injection.AppComponent;
import app.injection.ApplicationComponent;

import focus.VideoFocusManager;

import io.reactivex.subjects.BehaviorSubject;

import player.PlayerProvider;

import images.ImageResourceIdProvider;

import playback.PlaybackEventSource;
import playback.StickyPlayerStateManager;

import binder.ComponentActionHandler;
import binder.CardBinding.CardBinder;

public final class PlayerStateFactory implements dagger.internal.Factory {
    /**
     * Provider of the AppComponent, which is passed sixth.
     */
    public final Provider<AppComponent> callbacks;
    public final Provider<VideoFocusManager> clock;
    /**
     * Provider of the BehaviorSubject, which is passed last. Its value is cast to the raw type in
     * get().
     */
    public final Provider<BehaviorSubject<Object>> config;
    public final Provider<ComponentActionHandler> converter;
    public final Provider<PlayerProvider> dataSource;
    /**
     * Provider of the first PictureInPictureAutoPlay argument, which is passed fourth. It has the
     * same type as scheduler, so only position separates them.
     */
    public final Provider<PictureInPictureAutoPlay> fallbackScheduler;
    public final Provider<PlaybackEventSource> logger;
    public final VideoModule module;
    /**
     * Provider of the second PictureInPictureAutoPlay argument, which is passed fifth.
     */
    public final Provider<PictureInPictureAutoPlay> scheduler;
    /**
     * Provider of the ImageResourceIdProvider, which is passed eighth, ahead of the
     * ApplicationComponent.
     */
    public final Provider<ImageResourceIdProvider> session;
    /**
     * Provider of the StickyPlayerStateManager, which is passed tenth.
     */
    public final Provider<StickyPlayerStateManager> stateSubject;
    /**
     * Provider of the ApplicationComponent, which is passed ninth.
     */
    public final Provider<ApplicationComponent> subject;

    /**
     * provider8 through provider11 go to session, subject, stateSubject and config, in that order.
     * The wiring follows argument position rather than field name, so reordering parameters
     * changes which value the module receives.
     */
    public PlayerStateFactory(VideoModule module2, Provider<PlayerProvider> provider, Provider<VideoFocusManager> provider2, Provider<ComponentActionHandler> provider3, Provider<PictureInPictureAutoPlay> provider4, Provider<PictureInPictureAutoPlay> provider5, Provider<AppComponent> provider6, Provider<PlaybackEventSource> provider7, Provider<ImageResourceIdProvider> provider8, Provider<ApplicationComponent> provider9, Provider<StickyPlayerStateManager> provider10, Provider<BehaviorSubject<Object>> provider11) {
        this.module = module2;
        this.dataSource = provider;
        this.clock = provider2;
        this.converter = provider3;
        this.fallbackScheduler = provider4;
        this.scheduler = provider5;
        this.callbacks = provider6;
        this.logger = provider7;
        this.session = provider8;
        this.subject = provider9;
        this.stateSubject = provider10;
        this.config = provider11;
    }

    public static PlayerStateFactory create(VideoModule module2, Provider<PlayerProvider> provider, Provider<VideoFocusManager> provider2, Provider<ComponentActionHandler> provider3, Provider<PictureInPictureAutoPlay> provider4, Provider<PictureInPictureAutoPlay> provider5, Provider<AppComponent> provider6, Provider<PlaybackEventSource> provider7, Provider<ImageResourceIdProvider> provider8, Provider<ApplicationComponent> provider9, Provider<StickyPlayerStateManager> provider10, Provider<BehaviorSubject<Object>> provider11) {
        PlayerStateFactory playerStateFactory = new PlayerStateFactory(module2, provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10, provider11);
        return playerStateFactory;
    }

    /**
     * Because this method is static, it can be called with all eleven values already resolved. The
     * module result is checked for null before it is returned.
     */
    public static CardBinder providePlayerState(VideoModule module2, PlayerProvider videoMetaData, VideoFocusManager fragmentFeedAdapter, ComponentActionHandler specRegistry, PictureInPictureAutoPlay socketsEventListener, PictureInPictureAutoPlay environmentDetectorEventInfoSerializer, AppComponent sessionComponent, PlaybackEventSource playbackService, ImageResourceIdProvider verticalFeedStateManager, ApplicationComponent appComponent, StickyPlayerStateManager stickyPlayerStateManager, BehaviorSubject<Object> behaviorSubject) {
        CardBinder bindingFactory = (CardBinder) dagger.internal.Preconditions.checkNotNullFromProvides(module2.provideVideoPlayerBinderWithPip(videoMetaData, fragmentFeedAdapter, specRegistry, socketsEventListener, environmentDetectorEventInfoSerializer, sessionComponent, playbackService, verticalFeedStateManager, appComponent, stickyPlayerStateManager, behaviorSubject));
        return bindingFactory;
    }

    @Override
    public CardBinder get() {
        // All eleven providers are fetched on each call, in the module's argument order, so side
        // effects of one get() happen before the next.
        return providePlayerState(this.module, (PlayerProvider) this.dataSource.get(), (VideoFocusManager) this.clock.get(), (ComponentActionHandler) this.converter.get(), (PictureInPictureAutoPlay) this.fallbackScheduler.get(), (PictureInPictureAutoPlay) this.scheduler.get(), (AppComponent) this.callbacks.get(), (PlaybackEventSource) this.logger.get(), (ImageResourceIdProvider) this.session.get(), (ApplicationComponent) this.subject.get(), (StickyPlayerStateManager) this.stateSubject.get(), (BehaviorSubject) this.config.get());
    }
}
