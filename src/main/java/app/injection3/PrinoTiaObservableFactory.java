/*
 * Links activity lifecycle events with a screen's FeedState. get() draws ActivityEvents and then
 * FeedState from their providers and passes both to PrinoTiaModule2.observePrinoTia.
 * FeedStateFactory and AppFeedStateFactory produce the FeedState type used here.
 * ActivityEventsObservableFactory consumes the same ActivityEvents type to build its own
 * Observable.
 */
package app.injection3;

import prinotia.FeedState;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import lifecycle.ActivityEvents;

/**
 * Combines ActivityEvents and FeedState into a raw Observable via observePrinoTia.
 */
public final class PrinoTiaObservableFactory implements Factory {
  public final PrinoTiaModule2 module;

  public final Provider<ActivityEvents> activityEventsProvider;

  public final Provider<FeedState> feedStateProvider;

  public PrinoTiaObservableFactory(PrinoTiaModule2 module,
      Provider<ActivityEvents> activityEventsProvider, Provider<FeedState> feedStateProvider) {
    this.module = module;
    this.activityEventsProvider = activityEventsProvider;
    this.feedStateProvider = feedStateProvider;
  }

  @Override
  public Observable get() {
    return proxyProvidePrinoTiaObservable(module, activityEventsProvider.get(), feedStateProvider.get());
  }

  public static PrinoTiaObservableFactory create(PrinoTiaModule2 module,
      Provider<ActivityEvents> activityEventsProvider, Provider<FeedState> feedStateProvider) {
    return new PrinoTiaObservableFactory(module, activityEventsProvider, feedStateProvider);
  }

  /**
   * The returned Observable is raw, so its item type is not checked at this level. A null result
   * throws NullPointerException.
   */
  public static Observable proxyProvidePrinoTiaObservable(PrinoTiaModule2 instance, ActivityEvents activityEvents,
      FeedState feedState) {
    return Preconditions.checkNotNullFromProvides(instance.observePrinoTia(activityEvents, feedState));
  }
}
