/*
 * Supplies a WeatherManager from GeoModule.weather by combining a LocationLookupApi, a
 * WeatherForecastApi and the AppComponent. get resolves the three providers in that order and
 * passes them to the static method, which throws a NullPointerException when the module returns
 * null. LocationFactory takes the WeatherManager type as an input.
 */
package app.injection2;

import app.weather.WeatherManager;

import com.evtetec.api.unison.LocationLookupApi;
import com.evtetec.api.unison.WeatherForecastApi;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class WeatherFactory implements dagger.internal.Factory<WeatherManager> {
  public final GeoModule module;

  /**
   * The lookup and forecast APIs have separate providers of different types, and each is resolved
   * on its own on every get call.
   */
  public final Provider<LocationLookupApi> lookupApiProvider;

  public final Provider<WeatherForecastApi> forecastApiProvider;

  /**
   * This generically named provider yields the AppComponent, which is passed third and received as
   * store.
   */
  public final Provider<AppComponent> provider;

  public WeatherFactory(GeoModule module, Provider<LocationLookupApi> lookupApiProvider,
      Provider<WeatherForecastApi> forecastApiProvider, Provider<AppComponent> provider) {
    this.module = module;
    this.lookupApiProvider = lookupApiProvider;
    this.forecastApiProvider = forecastApiProvider;
    this.provider = provider;
  }

  @Override
  public WeatherManager get() {
    return provideWeather(module, lookupApiProvider.get(), forecastApiProvider.get(), provider.get());
  }

  public static WeatherFactory create(GeoModule module,
      Provider<LocationLookupApi> lookupApiProvider,
      Provider<WeatherForecastApi> forecastApiProvider, Provider<AppComponent> provider) {
    return new WeatherFactory(module, lookupApiProvider, forecastApiProvider, provider);
  }

  public static WeatherManager provideWeather(GeoModule instance,
      LocationLookupApi lookupApi, WeatherForecastApi forecastApi,
      AppComponent store) {
    return Preconditions.checkNotNullFromProvides(instance.weather(lookupApi, forecastApi, store));
  }
}
