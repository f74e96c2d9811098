/*
 * Builds a SpacingProvider by passing one boolean flag to the module's createPrismSpacingProvider.
 * Each get() resolves the flag through flagProvider again and delegates to the static provide(),
 * which null-checks the module's result before casting it.
 */
package app.di.providers;

import cards.compose.lists.SpacingProvider;

import dagger.internal.Provider;

public final class BoolArgFactory1 implements dagger.internal.Factory {
  public final WatchComposeListFactoryModule module;

  public final Provider flagProvider;

  public BoolArgFactory1(
      WatchComposeListFactoryModule module, Provider flagProvider) {
    this.module = module;
    this.flagProvider = flagProvider;
  }

  public static BoolArgFactory1 create(
      WatchComposeListFactoryModule module, Provider flagProvider) {
    return new BoolArgFactory1(module, flagProvider);
  }

  public static SpacingProvider provide(
      WatchComposeListFactoryModule instance, boolean flag) {
    return (SpacingProvider) dagger.internal.Preconditions.checkNotNullFromProvides(instance.createPrismSpacingProvider(flag));
  }

  @Override
  public SpacingProvider get() {
    // The flag is unboxed here, so a null from flagProvider fails with NullPointerException.
    return provide(module, (Boolean) flagProvider.get());
  }
}
