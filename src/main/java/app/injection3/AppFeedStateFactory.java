/*
 * Builds a FeedState for a ScreenFragment by calling createFeedState on an AppComponent rather
 * than on a module. FeedStateFactory makes the same call on FeedStateModule, and both yield
 * FeedState, so which of them a graph uses depends on which factory is wired in.
 */
package app.injection3;

import prinotia.FeedState;
import prinotia.ScreenFragment;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppFeedStateFactory implements Factory {
  public final AppComponent component;

  public final Provider<ScreenFragment> screenFragmentProvider;

  public AppFeedStateFactory(AppComponent component, Provider<ScreenFragment> screenFragmentProvider) {
    this.component = component;
    this.screenFragmentProvider = screenFragmentProvider;
  }

  @Override
  public FeedState get() {
    return proxyProvideFeedState(component, screenFragmentProvider.get());
  }

  public static AppFeedStateFactory create(AppComponent component,
      Provider<ScreenFragment> screenFragmentProvider) {
    return new AppFeedStateFactory(component, screenFragmentProvider);
  }

  /**
   * A null FeedState throws NullPointerException, and a result of another type fails the cast with
   * ClassCastException.
   */
  public static FeedState proxyProvideFeedState(AppComponent instance, ScreenFragment screenFragment) {
    return (FeedState) Preconditions.checkNotNullFromProvides(instance.createFeedState(screenFragment));
  }
}
