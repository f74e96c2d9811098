/*
 * Produces a ListDecorator through the module's createSpacingProvider from a boolean flag and a
 * ContainerDecoration. get() pulls both values from the stored providers, and the static provide()
 * calls the module and rejects a null result.
 */
package app.di.providers;

import cards.compose.lists.ListDecorator;

import dagger.internal.Provider;

import decoration.ContainerDecoration;

public final class BoolAndServiceFactory implements dagger.internal.Factory {
  public final WatchComposeListFactoryModule module;

  public final Provider flagProvider;

  public final Provider decorationProvider;

  public BoolAndServiceFactory(
      WatchComposeListFactoryModule module, Provider flagProvider,
      Provider decorationProvider) {
    this.module = module;
    this.flagProvider = flagProvider;
    this.decorationProvider = decorationProvider;
  }

  public static BoolAndServiceFactory create(
      WatchComposeListFactoryModule module, Provider flagProvider,
      Provider decorationProvider) {
    return new BoolAndServiceFactory(module, flagProvider, decorationProvider);
  }

  public static ListDecorator provide(
      WatchComposeListFactoryModule instance, boolean flag,
      ContainerDecoration decorationProvider) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, and the
    // cast to ListDecorator runs only after that check.
    return (ListDecorator) dagger.internal.Preconditions.checkNotNullFromProvides(instance.createSpacingProvider(flag, decorationProvider));
  }

  @Override
  public ListDecorator get() {
    // A null Boolean from flagProvider throws NullPointerException when it is unboxed to the
    // boolean parameter.
    return provide(module, (Boolean) flagProvider.get(), (ContainerDecoration) decorationProvider.get());
  }
}
