/*
 * Static helper that has ApiModule build an EntityService from an EntityApi, the Environment, the
 * application component and a Resolver, throwing NullPointerException on a null result.
 */
package app.injection2;

import com.evtetec.api.unison.EntityApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import nw.EntityService;

import se.Environment;

import so.Resolver;

public abstract class EntityServiceModule implements Factory<EntityService> {
  
  public static EntityService provideEntityService(ApiModule instance, EntityApi api,
      Environment environment, AppComponent appComponent, Resolver resolver) {
    return Preconditions.checkNotNullFromProvides(instance.provideEntityService(api, environment, appComponent, resolver));
  }
}
