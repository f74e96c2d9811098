/*
 * Turns an ActivityEvents instance into a raw Observable through
 * PictureInPictureModule.observeActivityEvents. On each get() the ActivityEvents provider is asked
 * first, and its value then goes to the static proxy. The proxy is the single place the module
 * call happens, for get() and for callers that already hold both values.
 */
package app.injection3;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import lifecycle.ActivityEvents;

public final class ActivityEventsObservableFactory implements Factory {
  public final PictureInPictureModule module;

  public final Provider<ActivityEvents> activityEventsProvider;

  public ActivityEventsObservableFactory(PictureInPictureModule module,
      Provider<ActivityEvents> activityEventsProvider) {
    this.module = module;
    this.activityEventsProvider = activityEventsProvider;
  }

  @Override
  public Observable get() {
    return proxyProvideObservable(module, activityEventsProvider.get());
  }

  public static ActivityEventsObservableFactory create(PictureInPictureModule module,
      Provider<ActivityEvents> activityEventsProvider) {
    return new ActivityEventsObservableFactory(module, activityEventsProvider);
  }

  /**
   * Because the Observable is raw, its item type is not checked at this level. A null result from
   * the module throws NullPointerException.
   */
  public static Observable proxyProvideObservable(PictureInPictureModule instance,
      ActivityEvents activityEvents) {
    return Preconditions.checkNotNullFromProvides(instance.observeActivityEvents(activityEvents));
  }
}
