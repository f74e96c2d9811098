/*
 * Produces a Logger by passing an existing Logger and a Palette to
 * PrismThemeModule.applyPrismPalette. On each call, get resolves the Logger provider before the
 * Palette provider, and the factory supplies the module's result, not the input Logger, after a
 * non-null check.
 */
package app.injection3;

import dagger.internal.Provider;
import settings.Palette;
import logging.Logger;

public final class StoreFactory implements dagger.internal.Factory<Logger> {
  public final PrismThemeModule module;

  public final Provider<Logger> stateProvider;

  public final Provider<Palette> actionProvider;

  public StoreFactory(PrismThemeModule module, Provider<Logger> stateProvider,
      Provider<Palette> actionProvider) {
    this.module = module;
    this.stateProvider = stateProvider;
    this.actionProvider = actionProvider;
  }

  public static StoreFactory create(PrismThemeModule module, Provider<Logger> stateProvider,
      Provider<Palette> actionProvider) {
    return new StoreFactory(module, stateProvider, actionProvider);
  }

  public static Logger provideInstance(PrismThemeModule module,
      Logger state, Palette action) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.applyPrismPalette(state, action));
  }

  @Override
  public Logger get() {
    return provideInstance(module, stateProvider.get(), actionProvider.get());
  }
}
