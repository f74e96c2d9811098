/*
 * Creates a ListFactory from a ListFactoryConfiguration, a ListPaddingProvider and a boolean flag
 * through PrinoTiaModule2.createListFactory. The ListFactory it yields is the type
 * FeedRouterFactory forwards into the feed router.
 */
package app.injection3;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import lists.ListFactory;
import cards.compose.lists.ListFactoryConfiguration;
import cards.compose.lists.ListPaddingProvider;

public final class ListFactoryFactory implements Factory {
  public final PrinoTiaModule2 module;

  public final Provider<ListFactoryConfiguration> configurationProvider;

  public final Provider<ListPaddingProvider> paddingProvider;

  /**
   * Supplies the flag that the proxy receives as animate.
   */
  public final Provider<Boolean> booleanProvider;

  public ListFactoryFactory(PrinoTiaModule2 module,
      Provider<ListFactoryConfiguration> configurationProvider,
      Provider<ListPaddingProvider> paddingProvider, Provider<Boolean> booleanProvider) {
    this.module = module;
    this.configurationProvider = configurationProvider;
    this.paddingProvider = paddingProvider;
    this.booleanProvider = booleanProvider;
  }

  @Override
  public ListFactory get() {
    // The Boolean from booleanProvider is auto-unboxed into the proxy's boolean parameter. A null
    // Boolean therefore throws NullPointerException, after the configuration and padding providers
    // have already been asked and before the module runs.
    return proxyProvideListFactory(module, configurationProvider.get(), paddingProvider.get(), booleanProvider.get());
  }

  public static ListFactoryFactory create(PrinoTiaModule2 module,
      Provider<ListFactoryConfiguration> configurationProvider,
      Provider<ListPaddingProvider> paddingProvider, Provider<Boolean> booleanProvider) {
    return new ListFactoryFactory(module, configurationProvider, paddingProvider, booleanProvider);
  }

  /**
   * A null ListFactory throws NullPointerException, and another type fails the cast with
   * ClassCastException.
   */
  public static ListFactory proxyProvideListFactory(PrinoTiaModule2 instance,
      ListFactoryConfiguration configuration, ListPaddingProvider padding, boolean animate) {
    return (ListFactory) Preconditions.checkNotNullFromProvides(instance.createListFactory(configuration, padding, animate));
  }
}
