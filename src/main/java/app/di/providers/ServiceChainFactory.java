/*
 * Builds a ListConfiguration through the module's createTopLevelContainerDecorator from a boolean
 * flag, a ContainerDecoration and a ListDecorator. get() resolves the three providers in that
 * order and hands the values to the static provide(), which null-checks the result and then casts
 * it to ListConfiguration.
 */
package app.di.providers;

import cards.compose.lists.ListConfiguration;
import cards.compose.lists.ListDecorator;

import dagger.internal.Provider;

import decoration.ContainerDecoration;

public final class ServiceChainFactory implements dagger.internal.Factory {
  public final WatchComposeListFactoryModule module;

  public final Provider flagProvider;

  public final Provider decorationProvider;

  /**
   * Supplies the ListDecorator argument, the same type that BoolAndServiceFactory.get() returns.
   */
  public final Provider listDecoratorProvider;

  public ServiceChainFactory(
      WatchComposeListFactoryModule module, Provider flagProvider,
      Provider decorationProvider, Provider listDecoratorProvider) {
    this.module = module;
    this.flagProvider = flagProvider;
    this.decorationProvider = decorationProvider;
    this.listDecoratorProvider = listDecoratorProvider;
  }

  public static ServiceChainFactory create(
      WatchComposeListFactoryModule module, Provider flagProvider,
      Provider decorationProvider, Provider listDecoratorProvider) {
    return new ServiceChainFactory(module, flagProvider, decorationProvider, listDecoratorProvider);
  }

  public static ListConfiguration provide(
      WatchComposeListFactoryModule instance, boolean flag,
      ContainerDecoration decorationProvider, ListDecorator listDecoratorProvider) {
    return (ListConfiguration) dagger.internal.Preconditions.checkNotNullFromProvides(instance.createTopLevelContainerDecorator(flag, decorationProvider, listDecoratorProvider));
  }

  @Override
  public ListConfiguration get() {
    // The flag is unboxed from Boolean, so a null flag throws NullPointerException before the
    // decoration providers are read.
    return provide(module, (Boolean) flagProvider.get(), (ContainerDecoration) decorationProvider.get(),
        (ListDecorator) listDecoratorProvider.get());
  }
}
