/*
 * Builds an InnerListFactory through the module's createListFactory from a boolean flag, a
 * ListFactoryConfiguration, a SpacingProvider and ApplicationConfigurationDependencies. The
 * constructor stores the four providers; each get() resolves them in that fixed order, casts or
 * unboxes each value, and passes them to the static provide(), which null-checks the module's
 * result. The static provide() can also be called directly with values that are already resolved.
 */
package app.di.providers;

import cards.compose.lists.InnerListFactory;
import cards.compose.lists.ListFactoryConfiguration;
import cards.compose.lists.SpacingProvider;

import dagger.internal.Provider;

import app.injection.ApplicationConfigurationDependencies;

public final class MultiArgFactory1 implements dagger.internal.Factory {
  public final WatchComposeListFactoryModule module;

  public final Provider flagProvider;

  public final Provider configurationProvider;

  public final Provider spacingProvider;

  public final Provider dependenciesProvider;

  public MultiArgFactory1(
      WatchComposeListFactoryModule module, Provider flagProvider,
      Provider configurationProvider2, Provider spacingProvider,
      Provider dependenciesProvider) {
    this.module = module;
    this.flagProvider = flagProvider;
    // The constructor argument configurationProvider2 is kept in the field configurationProvider,
    // which get() reads second.
    this.configurationProvider = configurationProvider2;
    this.spacingProvider = spacingProvider;
    this.dependenciesProvider = dependenciesProvider;
  }

  public static MultiArgFactory1 create(
      WatchComposeListFactoryModule module, Provider flagProvider,
      Provider configurationProvider2, Provider spacingProvider,
      Provider dependenciesProvider) {
    return new MultiArgFactory1(module, flagProvider, configurationProvider2, spacingProvider, dependenciesProvider);
  }

  public static InnerListFactory provide(
      WatchComposeListFactoryModule instance, boolean flag,
      ListFactoryConfiguration configurationProvider,
      SpacingProvider spacingProvider,
      ApplicationConfigurationDependencies dependenciesProvider) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createListFactory(flag, configurationProvider, spacingProvider, dependenciesProvider));
  }

  @Override
  public InnerListFactory get() {
    // Java evaluates these arguments left to right, so flagProvider is queried before the others,
    // and a null flag throws NullPointerException on unboxing.
    return provide(module, (Boolean) flagProvider.get(), (ListFactoryConfiguration) configurationProvider.get(),
        (SpacingProvider) spacingProvider.get(), (ApplicationConfigurationDependencies) dependenciesProvider.get());
  }
}
