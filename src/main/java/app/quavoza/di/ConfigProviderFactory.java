/*
 * Supplies an AppBarConfig from InterestsModule.provideAppBarConfig, which takes no inputs; each
 * get() calls the module again and null-checks the result.
 */
package app.quavoza.di;

import ui.appbar.AppBarConfig;

public final class ConfigProviderFactory implements dagger.internal.Factory {
  public final InterestsModule module;

  public ConfigProviderFactory(InterestsModule module) {
    this.module = module;
  }

  public static ConfigProviderFactory create(InterestsModule module) {
    return new ConfigProviderFactory(module);
  }

  public static AppBarConfig provide(InterestsModule instance) {
    return (AppBarConfig) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAppBarConfig());
  }

  @Override
  public AppBarConfig get() {
    return provide(module);
  }
}
