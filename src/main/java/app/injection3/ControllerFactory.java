/*
 * Assembles a ComponentRegistry from five dependencies through FeatureModule.provideController.
 * The constructor and create only keep the Providers. On each call, get resolves all five in field
 * order, and provideInstance forwards them unchanged and throws if the module returns null. No
 * value is cached, so every get runs the module again.
 */
package app.injection3;

import device.DeviceInfo;
import dagger.internal.Provider;
import time.Clock;
import images.ImageResourceIdProvider;
import app.home.modules.HomeConfig;
import components.ComponentActionHandler;
import components.Listener.ComponentRegistry;

public final class ControllerFactory implements dagger.internal.Factory<ComponentRegistry> {
  public final FeatureModule module;

  public final Provider<ComponentActionHandler> contextProvider;

  /**
   * Supplies the ImageResourceIdProvider, which is passed second.
   */
  public final Provider<ImageResourceIdProvider> configProvider;

  public final Provider<HomeConfig> schedulerProvider;

  /**
   * Supplies the DeviceInfo, which is passed fourth to provideController.
   */
  public final Provider<DeviceInfo> loggerProvider;

  public final Provider<Clock> clockProvider;

  public ControllerFactory(FeatureModule module,
      Provider<ComponentActionHandler> contextProvider,
      Provider<ImageResourceIdProvider> configProvider,
      Provider<HomeConfig> schedulerProvider, Provider<DeviceInfo> loggerProvider,
      Provider<Clock> clockProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.schedulerProvider = schedulerProvider;
    this.loggerProvider = loggerProvider;
    this.clockProvider = clockProvider;
  }

  public static ControllerFactory create(FeatureModule module,
      Provider<ComponentActionHandler> contextProvider,
      Provider<ImageResourceIdProvider> configProvider, Provider<HomeConfig> schedulerProvider,
      Provider<DeviceInfo> loggerProvider, Provider<Clock> clockProvider) {
    return new ControllerFactory(module, contextProvider, configProvider, schedulerProvider, loggerProvider, clockProvider);
  }

  /**
   * Lets a caller build the registry from resolved values without Providers; each argument maps by
   * position onto provideController, and the null check still applies.
   */
  public static ComponentRegistry provideInstance(FeatureModule module,
      ComponentActionHandler context, ImageResourceIdProvider config,
      HomeConfig scheduler, DeviceInfo logger, Clock clock) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideController(context, config, scheduler, logger, clock));
  }

  @Override
  public ComponentRegistry get() {
    return provideInstance(module, contextProvider.get(), configProvider.get(), schedulerProvider.get(), loggerProvider.get(), clockProvider.get());
  }
}
