/*
 * Supplies FeedConfiguration.Overrides through PrinoTiaModule2.createEmptyFeedOverrides, passing
 * in the StringHelper drawn from the provider on each get(). The static proxy is the only place
 * the module is called, and get() and direct callers share it.
 */
package app.injection3;

import dagger.internal.Provider;

import feed.FeedConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import strings.StringHelper;

public final class FeedOverridesFactory implements Factory {
  public final PrinoTiaModule2 module;

  public final Provider<StringHelper> stringHelperProvider;

  public FeedOverridesFactory(PrinoTiaModule2 module, Provider<StringHelper> stringHelperProvider) {
    this.module = module;
    this.stringHelperProvider = stringHelperProvider;
  }

  @Override
  public FeedConfiguration.Overrides get() {
    return proxyProvideOverrides(module, stringHelperProvider.get());
  }

  public static FeedOverridesFactory create(PrinoTiaModule2 module,
      Provider<StringHelper> stringHelperProvider) {
    return new FeedOverridesFactory(module, stringHelperProvider);
  }

  /**
   * A null Overrides throws NullPointerException before the cast. Any other type fails the cast
   * with ClassCastException.
   */
  public static FeedConfiguration.Overrides proxyProvideOverrides(PrinoTiaModule2 instance, StringHelper stringHelper) {
    return (FeedConfiguration.Overrides) Preconditions.checkNotNullFromProvides(instance.createEmptyFeedOverrides(stringHelper));
  }
}
