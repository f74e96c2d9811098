/*
 * Supplies a LocationLookupApi built by EntityModule from a Client. get() asks the client provider
 * each time and delegates to the static method, so nothing is cached here.
 */
package app.injection2;

import com.evtetec.api.unison.LocationLookupApi;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ox.Client;

public final class LocationLookupApiFactory implements Factory<LocationLookupApi> {
  public final EntityModule module;

  public final Provider<Client> clientProvider;

  public LocationLookupApiFactory(EntityModule module, Provider<Client> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public LocationLookupApi get() {
    return provideLocationLookupApi(module, clientProvider.get());
  }

  public static LocationLookupApiFactory create(EntityModule module,
      Provider<Client> clientProvider) {
    return new LocationLookupApiFactory(module, clientProvider);
  }

  public static LocationLookupApi provideLocationLookupApi(EntityModule instance, Client client) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so null is
    // not passed on to callers.
    return Preconditions.checkNotNullFromProvides(instance.provideLocationLookupApi(client));
  }
}
