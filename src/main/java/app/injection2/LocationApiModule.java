/*
 * Static helper that obtains a LocationApi from EntityModule for a given Client and rejects a null
 * result with NullPointerException.
 */
package app.injection2;

import com.evtetec.api.unison.LocationApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ox.Client;

public abstract class LocationApiModule implements Factory<LocationApi> {
  
  public static LocationApi provideLocationApi(EntityModule instance, Client client) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocationApi(client));
  }
}
