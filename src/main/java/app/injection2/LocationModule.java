/*
 * Static provider that builds a LocationProvider through GeoModule.locationProvider from a
 * LocationSource, the AppComponent and a LocationApi. A null result is rejected with a
 * NullPointerException.
 */
package app.injection2;

import app.geo.LocationSource;
import app.weather.LocationProvider;

import com.evtetec.api.unison.LocationApi;

import dagger.internal.Preconditions;

public abstract class LocationModule implements dagger.internal.Factory<LocationProvider> {
  public static LocationProvider provideLocationProvider(GeoModule instance,
      LocationSource location, AppComponent store, LocationApi api) {
    return Preconditions.checkNotNullFromProvides(instance.locationProvider(location, store, api));
  }
}
