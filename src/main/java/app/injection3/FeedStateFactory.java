/*
 * Produces a FeedState for a ScreenFragment through FeedStateModule.createFeedState, pulling the
 * fragment from its provider on every get(). AppFeedStateFactory makes the same call with an
 * AppComponent as receiver. PrinoTiaObservableFactory takes a FeedState provider.
 */
package app.injection3;

import prinotia.FeedState;
import prinotia.ScreenFragment;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeedStateFactory implements Factory {
  public final FeedStateModule component;

  public final Provider<ScreenFragment> screenFragmentProvider;

  public FeedStateFactory(FeedStateModule component, Provider<ScreenFragment> screenFragmentProvider) {
    this.component = component;
    this.screenFragmentProvider = screenFragmentProvider;
  }

  @Override
  public FeedState get() {
    return proxyProvideFeedState(component, screenFragmentProvider.get());
  }

  public static FeedStateFactory create(FeedStateModule component,
      Provider<ScreenFragment> screenFragmentProvider) {
    return new FeedStateFactory(component, screenFragmentProvider);
  }

  /**
   * A null FeedState throws NullPointerException, and another type fails the cast with
   * ClassCastException.
   */
  public static FeedState proxyProvideFeedState(FeedStateModule instance, ScreenFragment screenFragment) {
    return (FeedState) Preconditions.checkNotNullFromProvides(instance.createFeedState(screenFragment));
  }
}
