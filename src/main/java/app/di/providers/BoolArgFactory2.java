/*
 * Builds a ContainerDecoration by passing one boolean flag to the module's createItemSpacing. Each
 * get() reads flagProvider again and hands the value to the static provide(), where a null module
 * result is rejected.
 */
package app.di.providers;

import dagger.internal.Provider;

import decoration.ContainerDecoration;

public final class BoolArgFactory2 implements dagger.internal.Factory {
  public final WatchComposeListFactoryModule module;

  public final Provider flagProvider;

  public BoolArgFactory2(
      WatchComposeListFactoryModule module, Provider flagProvider) {
    this.module = module;
    this.flagProvider = flagProvider;
  }

  public static BoolArgFactory2 create(
      WatchComposeListFactoryModule module, Provider flagProvider) {
    return new BoolArgFactory2(module, flagProvider);
  }

  public static ContainerDecoration provide(
      WatchComposeListFactoryModule instance, boolean flag) {
    // The checked value is returned without an explicit cast.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createItemSpacing(flag));
  }

  @Override
  public ContainerDecoration get() {
    // A null flag throws NullPointerException on unboxing.
    return provide(module, (Boolean) flagProvider.get());
  }
}
