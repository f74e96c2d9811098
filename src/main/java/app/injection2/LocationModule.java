package app.injection2;

import app.geo.LocationSource;
import app.weather.LocationProvider;

import com.evtetec.api.unison.LocationApi;

import de0.f;

/**
 * Abstract; builds a LocationProvider from GeoModule over a LocationSource, the AppComponent and a
 * LocationApi.
 */
public abstract class LocationModule implements de0.d<LocationProvider> {
  public static LocationProvider provideLocationProvider(GeoModule instance,
      LocationSource location, AppComponent store, LocationApi api) {
    return f.e(instance.locationProvider(location, store, api));
  }
}
