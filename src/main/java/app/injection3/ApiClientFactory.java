package app.injection3;

import dagger.internal.Provider;
import screen.ScreenArguments;
import screen.ScreenFragment;

/**
 * Yields ScreenArguments from a ScreenFragment via FeatureModule.provideApiClient.
 * ComponentFactory yields the same type through PrinoTiaModule2, so the bound factory decides
 * which path runs.
 */
public final class ApiClientFactory implements dagger.internal.Factory<ScreenArguments> {
  public final FeatureModule module;

  public final Provider<ScreenFragment> configProvider;

  public ApiClientFactory(FeatureModule module, Provider<ScreenFragment> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  public static ApiClientFactory create(FeatureModule module,
      Provider<ScreenFragment> configProvider) {
    return new ApiClientFactory(module, configProvider);
  }

  public static ScreenArguments provideInstance(FeatureModule module,
      ScreenFragment config) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideApiClient(config));
  }

  @Override
  public ScreenArguments get() {
    return provideInstance(module, configProvider.get());
  }
}
