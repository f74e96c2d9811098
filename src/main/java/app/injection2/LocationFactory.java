/*
 * Provides a LocationService from GeoModule.location using the Application, a WeatherManager and a
 * LocationSettingsManager. get resolves the providers in that order and delegates to the static
 * method, which throws a NullPointerException when the module returns null. WeatherFactory builds
 * the WeatherManager type consumed here.
 */
package app.injection2;

import android.app.Application;

import app.weather.LocationService;
import app.weather.LocationSettingsManager;
import app.weather.WeatherManager;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class LocationFactory implements dagger.internal.Factory<LocationService> {
  public final GeoModule module;

  /**
   * Resolved on each get call like the other providers, so nothing is fetched at construction.
   */
  public final Provider<Application> applicationProvider;

  /**
   * Named managerProvider and passed to a parameter named locationManager, but the value is a
   * WeatherManager.
   */
  public final Provider<WeatherManager> managerProvider;

  /**
   * Named optionsProvider; it yields the LocationSettingsManager passed third.
   */
  public final Provider<LocationSettingsManager> optionsProvider;

  public LocationFactory(GeoModule module, Provider<Application> applicationProvider,
      Provider<WeatherManager> managerProvider, Provider<LocationSettingsManager> optionsProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.managerProvider = managerProvider;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public LocationService get() {
    return provideLocation(module, applicationProvider.get(), managerProvider.get(), optionsProvider.get());
  }

  public static LocationFactory create(GeoModule module,
      Provider<Application> applicationProvider, Provider<WeatherManager> managerProvider,
      Provider<LocationSettingsManager> optionsProvider) {
    return new LocationFactory(module, applicationProvider, managerProvider, optionsProvider);
  }

  public static LocationService provideLocation(GeoModule instance,
      Application application, WeatherManager locationManager,
      LocationSettingsManager locationSettingsManager) {
    return Preconditions.checkNotNullFromProvides(instance.location(application, locationManager, locationSettingsManager));
  }
}
