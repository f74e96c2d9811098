/*
 * Static provider that builds a Screen by passing eleven dependencies to ScreenSubcomponent.create
 * and rejects a null result with a NullPointerException. ViewModelModule takes a Screen and builds
 * a ScreenViewModel from the same subcomponent type.
 */
package app.injection2;

import app.injection.ApplicationConfigurationDependencies;
import app.injection.PlayerComponent;
import app.injection.TelemetrySubComponent;

import app.config.AppStore;
import app.config.FeatureHelper;
import app.config.FeatureStore;
import app.config.ProdConfig;

import app.oneid.OneIdStateRepository;
import app.oneid.OperationResolver;

import app.platform.PlatformConfig;
import app.platform.StringHelper;

import app.screen.Screen;

import dagger.internal.Preconditions;

public abstract class ScreenModule implements dagger.internal.Factory<Screen> {
  public static Screen provideScreen(
      ScreenSubcomponent subcomponent, OneIdStateRepository oneIdStateRepository,
      AppStore appStore, PlayerComponent playerSubcomponent, ProdConfig mergedConfig,
      FeatureStore featureStore, FeatureHelper featureHelper,
      OperationResolver operationResolver,
      ApplicationConfigurationDependencies applicationConfigurationDependencies,
      StringHelper platformResources, PlatformConfig platformConfig,
      TelemetrySubComponent telemetrySubcomponent) {
    // Arguments reach create by position in the order declared above. The parameter named
    // mergedConfig is a ProdConfig and platformResources is a StringHelper, so any reordering must
    // keep the types lined up.
    return Preconditions.checkNotNullFromProvides(subcomponent.create(oneIdStateRepository, appStore, playerSubcomponent, mergedConfig, featureStore, featureHelper, operationResolver, applicationConfigurationDependencies, platformResources, platformConfig, telemetrySubcomponent));
  }
}
