package app.injection2;

import com.evtetec.api.unison.EntityApi;

import de0.Factory;
import de0.Preconditions;

import nw.EntityService;

import se.Environment;

import so.Resolver;

public abstract class EntityServiceModule implements Factory<EntityService> {
  
  /**
   * Takes the component itself plus a Resolver, next to the API and environment.
   */
  public static EntityService provideEntityService(ApiModule instance, EntityApi api,
      Environment environment, AppComponent appComponent, Resolver resolver) {
    return Preconditions.e(instance.provideEntityService(api, environment, appComponent, resolver));
  }
}
