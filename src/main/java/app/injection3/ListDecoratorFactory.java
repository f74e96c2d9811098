/*
 * Wraps a ContainerDecoration into a ListDecorator through
 * TopLevelListFactoryModule.createTopLevelContainerDecorator. get() asks the provider for the
 * decoration and hands it straight to the static proxy. The proxy makes the class's only module
 * call.
 */
package app.injection3;

import dagger.internal.Provider;

import decoration.ContainerDecoration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import lists.ListDecorator;

public final class ListDecoratorFactory implements Factory {
  public final TopLevelListFactoryModule module;

  public final Provider<ContainerDecoration> containerDecorationProvider;

  public ListDecoratorFactory(TopLevelListFactoryModule module,
      Provider<ContainerDecoration> containerDecorationProvider) {
    this.module = module;
    this.containerDecorationProvider = containerDecorationProvider;
  }

  @Override
  public ListDecorator get() {
    return proxyProvideListDecorator(module, containerDecorationProvider.get());
  }

  public static ListDecoratorFactory create(TopLevelListFactoryModule module,
      Provider<ContainerDecoration> containerDecorationProvider) {
    return new ListDecoratorFactory(module, containerDecorationProvider);
  }

  /**
   * No result is stored, so each get() repeats the module call. Null throws NullPointerException,
   * and a non-ListDecorator result fails the cast with ClassCastException.
   */
  public static ListDecorator proxyProvideListDecorator(TopLevelListFactoryModule instance,
      ContainerDecoration containerDecoration) {
    return (ListDecorator) Preconditions.checkNotNullFromProvides(instance.createTopLevelContainerDecorator(containerDecoration));
  }
}
