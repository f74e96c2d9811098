/*
 * Builds a ListFactory through the module's createListFactoryConfig from a
 * ListFactoryConfiguration, a ContainerDecoration, a ListPaddingProvider and a ListConfiguration;
 * unlike MultiArgFactory1, it takes no boolean flag. Each get() resolves the four providers left
 * to right, casts each value to its expected type and delegates to the static provide(), which
 * rejects a null module result.
 */
package app.di.providers;

import cards.compose.lists.ListConfiguration;
import cards.compose.lists.ListFactory;
import cards.compose.lists.ListFactoryConfiguration;
import cards.compose.lists.ListPaddingProvider;

import dagger.internal.Provider;

import decoration.ContainerDecoration;

public final class MultiArgFactory2 implements dagger.internal.Factory {
  public final WatchComposeListFactoryModule module;

  public final Provider configurationProvider;

  public final Provider decorationProvider;

  public final Provider paddingProvider;

  public final Provider listConfigurationProvider;

  public MultiArgFactory2(
      WatchComposeListFactoryModule module, Provider configurationProvider2,
      Provider decorationProvider, Provider paddingProvider,
      Provider listConfigurationProvider) {
    this.module = module;
    // The argument configurationProvider2 is stored in the field configurationProvider.
    this.configurationProvider = configurationProvider2;
    this.decorationProvider = decorationProvider;
    this.paddingProvider = paddingProvider;
    this.listConfigurationProvider = listConfigurationProvider;
  }

  public static MultiArgFactory2 create(
      WatchComposeListFactoryModule module, Provider configurationProvider2,
      Provider decorationProvider, Provider paddingProvider,
      Provider listConfigurationProvider) {
    return new MultiArgFactory2(module, configurationProvider2, decorationProvider, paddingProvider, listConfigurationProvider);
  }

  public static ListFactory provide(
      WatchComposeListFactoryModule instance,
      ListFactoryConfiguration configurationProvider,
      ContainerDecoration decorationProvider,
      ListPaddingProvider paddingProvider,
      ListConfiguration listConfigurationProvider) {
    // The value is returned without an explicit cast once the null check passes.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createListFactoryConfig(configurationProvider, decorationProvider, paddingProvider, listConfigurationProvider));
  }

  @Override
  public ListFactory get() {
    // A provider that yields the wrong type fails here with ClassCastException before the module
    // is called, and the providers queried earlier have already run.
    return provide(module, (ListFactoryConfiguration) configurationProvider.get(),
        (ContainerDecoration) decorationProvider.get(), (ListPaddingProvider) paddingProvider.get(),
        (ListConfiguration) listConfigurationProvider.get());
  }
}
