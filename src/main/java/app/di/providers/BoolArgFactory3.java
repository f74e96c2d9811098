/*
 * Builds a ListPaddingProvider by passing one boolean flag to the module's createVerticalPadding.
 * Each get() reads flagProvider again and hands the value to the static provide(), where a null
 * module result is rejected.
 */
package app.di.providers;

import cards.compose.lists.ListPaddingProvider;

import dagger.internal.Provider;

public final class BoolArgFactory3 implements dagger.internal.Factory {
  public final WatchComposeListFactoryModule module;

  public final Provider flagProvider;

  public BoolArgFactory3(
      WatchComposeListFactoryModule module, Provider flagProvider) {
    this.module = module;
    this.flagProvider = flagProvider;
  }

  public static BoolArgFactory3 create(
      WatchComposeListFactoryModule module, Provider flagProvider) {
    return new BoolArgFactory3(module, flagProvider);
  }

  public static ListPaddingProvider provide(
      WatchComposeListFactoryModule instance, boolean flag) {
    // The checked value is returned without an explicit cast.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createVerticalPadding(flag));
  }

  @Override
  public ListPaddingProvider get() {
    // A null flag throws NullPointerException on unboxing.
    return provide(module, (Boolean) flagProvider.get());
  }
}
