package app.injection2;

import com.evtetec.api.unison.LocationApi;

import de0.Factory;
import de0.Preconditions;

import ox.Client;

/**
 * Abstract, so only the static method below is usable without a subclass.
 */
public abstract class LocationApiModule implements Factory<LocationApi> {
  
  public static LocationApi provideLocationApi(EntityModule instance, Client client) {
    return Preconditions.e(instance.provideLocationApi(client));
  }
}
