/*
 * Wraps TagStateHelper.experimentsApi in a factory: get resolves the Retrofit client from its
 * provider on every call and forwards it to the static provider method.
 */
package app.injection2;

import retrofit2.Retrofit;

import com.evtetec.experiments.api.ExperimentsApi;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

/**
 * Supplies an ExperimentsApi from TagStateHelper over a Retrofit client. ExperimentRepositoryFactory
 * takes this type.
 */
public final class ExperimentsApiFactory implements dagger.internal.Factory<ExperimentsApi> {
  public final TagStateHelper module;

  /**
   * Held unresolved, so the Retrofit client is fetched only when get runs, not when the factory is
   * built.
   */
  public final Provider<Retrofit> clientProvider;

  public ExperimentsApiFactory(TagStateHelper module, Provider<Retrofit> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public ExperimentsApi get() {
    return provideExperimentsApi(module, clientProvider.get());
  }

  public static ExperimentsApiFactory create(TagStateHelper module,
      Provider<Retrofit> clientProvider) {
    return new ExperimentsApiFactory(module, clientProvider);
  }

  public static ExperimentsApi provideExperimentsApi(TagStateHelper instance, Retrofit client) {
    // Throws a NullPointerException if the module method returns null, so the graph never stores a
    // null ExperimentsApi.
    return Preconditions.checkNotNullFromProvides(instance.experimentsApi(client));
  }
}
