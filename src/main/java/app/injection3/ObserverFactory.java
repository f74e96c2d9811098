/*
 * On each call, get asks sourceProvider for a FeedSource and hands it to createFeedConfiguration,
 * so the module runs every time, and a null FeedConfiguration raises a NullPointerException.
 * ActivityFactory2 takes a FeedConfiguration as one of its twenty-one inputs.
 */
package app.injection3;

import dagger.internal.Provider;
import source.FeedSource;
import feeds.FeedConfiguration;

/**
 * Turns the provided FeedSource into a FeedConfiguration via PrinoTiaModule2.
 * BannerFactory.createBanner builds a FeedConfiguration from a FeedSource by hand instead.
 */
public final class ObserverFactory implements dagger.internal.Factory<FeedConfiguration> {
  public final PrinoTiaModule2 module;

  public final Provider<FeedSource> sourceProvider;

  public ObserverFactory(PrinoTiaModule2 module, Provider<FeedSource> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static ObserverFactory create(PrinoTiaModule2 module,
      Provider<FeedSource> sourceProvider) {
    return new ObserverFactory(module, sourceProvider);
  }

  public static FeedConfiguration provideInstance(PrinoTiaModule2 module,
      FeedSource source) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createFeedConfiguration(source));
  }

  @Override
  public FeedConfiguration get() {
    return provideInstance(module, sourceProvider.get());
  }
}
