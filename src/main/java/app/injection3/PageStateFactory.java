/*
 * Creates a CardBinder by handing ten dependencies to FeatureModule.providePageState. The
 * constructor and create only keep the module and the ten Providers. get resolves them left to
 * right and forwards them in the same positions, and provideInstance throws if the module returns
 * null. Two inputs share the type PictureInPictureAutoPlay, so the compiler cannot catch a swap
 * between them and their order has to be kept by hand. Nothing is cached, so each get runs
 * providePageState again.
 */
package app.injection3;

import app.feed.PictureInPictureAutoPlay;
import app.injection.ApplicationComponent;
import app.injection.AppComponent;
import dagger.internal.Provider;
import io.reactivex.subjects.BehaviorSubject;
import player.PlayerProvider;
import video.PlaybackEventSource;
import video.StickyPlayerStateManager;
import focus.VideoFocusManager;
import components.ComponentActionHandler;
import components.VideoCard.CardBinder;

public final class PageStateFactory implements dagger.internal.Factory<CardBinder> {
  public final FeatureModule module;

  public final Provider<PlayerProvider> viewModelProvider;

  public final Provider<VideoFocusManager> cacheProvider;

  public final Provider<ComponentActionHandler> settingsProvider;

  /**
   * First PictureInPictureAutoPlay input, which is passed fourth to providePageState.
   */
  public final Provider<PictureInPictureAutoPlay> repositoryProvider;

  /**
   * Second PictureInPictureAutoPlay input, passed fifth, right after the value from
   * repositoryProvider; ReaderFactory is one factory that produces this type.
   */
  public final Provider<PictureInPictureAutoPlay> clockProvider;

  public final Provider<AppComponent> scopeProvider;

  public final Provider<PlaybackEventSource> analyticsProvider;

  public final Provider<ApplicationComponent> eventProvider;

  public final Provider<StickyPlayerStateManager> listenerProvider;

  /**
   * Raw BehaviorSubject, so no item type is fixed here; ReaderFactory also takes a raw
   * BehaviorSubject.
   */
  public final Provider<BehaviorSubject> subjectProvider;

  public PageStateFactory(FeatureModule module, Provider<PlayerProvider> viewModelProvider,
      Provider<VideoFocusManager> cacheProvider,
      Provider<ComponentActionHandler> settingsProvider, Provider<PictureInPictureAutoPlay> repositoryProvider,
      Provider<PictureInPictureAutoPlay> clockProvider, Provider<AppComponent> scopeProvider,
      Provider<PlaybackEventSource> analyticsProvider, Provider<ApplicationComponent> eventProvider,
      Provider<StickyPlayerStateManager> listenerProvider, Provider<BehaviorSubject> subjectProvider) {
    this.module = module;
    this.viewModelProvider = viewModelProvider;
    this.cacheProvider = cacheProvider;
    this.settingsProvider = settingsProvider;
    this.repositoryProvider = repositoryProvider;
    this.clockProvider = clockProvider;
    this.scopeProvider = scopeProvider;
    this.analyticsProvider = analyticsProvider;
    this.eventProvider = eventProvider;
    this.listenerProvider = listenerProvider;
    this.subjectProvider = subjectProvider;
  }

  public static PageStateFactory create(FeatureModule module,
      Provider<PlayerProvider> viewModelProvider, Provider<VideoFocusManager> cacheProvider,
      Provider<ComponentActionHandler> settingsProvider, Provider<PictureInPictureAutoPlay> repositoryProvider,
      Provider<PictureInPictureAutoPlay> clockProvider, Provider<AppComponent> scopeProvider,
      Provider<PlaybackEventSource> analyticsProvider, Provider<ApplicationComponent> eventProvider,
      Provider<StickyPlayerStateManager> listenerProvider, Provider<BehaviorSubject> subjectProvider) {
    return new PageStateFactory(module, viewModelProvider, cacheProvider, settingsProvider, repositoryProvider, clockProvider, scopeProvider, analyticsProvider, eventProvider, listenerProvider, subjectProvider);
  }

  /**
   * Lets a caller build a CardBinder from resolved values without Providers; repository and clock
   * have to stay in fourth and fifth place, as providePageState expects.
   */
  public static CardBinder provideInstance(FeatureModule module,
      PlayerProvider viewModel, VideoFocusManager cache,
      ComponentActionHandler settings, PictureInPictureAutoPlay repository, PictureInPictureAutoPlay clock,
      AppComponent scope, PlaybackEventSource analytics,
      ApplicationComponent event, StickyPlayerStateManager listener, BehaviorSubject subject) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.providePageState(viewModel, cache, settings, repository, clock, scope, analytics, event, listener, subject));
  }

  @Override
  public CardBinder get() {
    // Calls each provider once per get, so if both PictureInPictureAutoPlay providers point at the
    // same binding, that binding is asked twice.
    return provideInstance(module, viewModelProvider.get(), cacheProvider.get(), settingsProvider.get(), repositoryProvider.get(), clockProvider.get(), scopeProvider.get(), analyticsProvider.get(), eventProvider.get(), listenerProvider.get(), subjectProvider.get());
  }
}
