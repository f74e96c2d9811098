/*
 * Builds an EntityLayoutApi for the dependency graph by handing a Retrofit client to
 * EntityModule.entityLayoutApi. The instance method get delegates to the static provider method,
 * and the graph can also call that method directly with a client it has already resolved.
 */
package app.injection2;

import retrofit2.Retrofit;

import com.evtetec.api.unison.entity.layout.EntityLayoutApi;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class EntityLayoutApiFactory implements dagger.internal.Factory<EntityLayoutApi> {
  public final EntityModule module;

  public final Provider<Retrofit> clientProvider;

  public EntityLayoutApiFactory(EntityModule module,
      Provider<Retrofit> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  /**
   * The Retrofit client is fetched from its provider on each call, never at construction.
   */
  @Override
  public EntityLayoutApi get() {
    return provideEntityLayoutApi(module, clientProvider.get());
  }

  public static EntityLayoutApiFactory create(EntityModule module,
      Provider<Retrofit> clientProvider) {
    return new EntityLayoutApiFactory(module, clientProvider);
  }

  public static EntityLayoutApi provideEntityLayoutApi(EntityModule instance,
      Retrofit client) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers of get never receive a null API.
    return Preconditions.checkNotNullFromProvides(instance.entityLayoutApi(client));
  }
}
