/*
 * Supplies a Courier through ConfigModule.provideCourier from a TelemetrySubComponent. Unlike in
 * the sibling factories, the static method is named provideConfig; get() resolves the telemetry
 * provider and delegates to it, and a null module result throws NullPointerException.
 */
package app.quavoza.di;

import dagger.internal.Provider;

import app.injection.TelemetrySubComponent;

import courier.Courier;

public final class InterestsConfigFactory implements dagger.internal.Factory {
  public final ConfigModule module;

  public final Provider telemetryProvider;

  public InterestsConfigFactory(ConfigModule module,
      Provider telemetryProvider) {
    this.module = module;
    this.telemetryProvider = telemetryProvider;
  }

  public static InterestsConfigFactory create(ConfigModule module,
      Provider telemetryProvider) {
    return new InterestsConfigFactory(module, telemetryProvider);
  }

  public static Courier provideConfig(ConfigModule instance,
      TelemetrySubComponent telemetryProvider) {
    return (Courier) dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideCourier(telemetryProvider));
  }

  @Override
  public Courier get() {
    // Each call queries telemetryProvider again.
    return provideConfig(module, (TelemetrySubComponent) telemetryProvider.get());
  }
}
