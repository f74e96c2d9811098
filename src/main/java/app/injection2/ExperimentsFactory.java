/*
 * Supplies an ApiClient, built by TagStateHelper.experiments from a NetworkComponent, a
 * ProfileRepository and a NetworkClient. get resolves the three providers in that order and
 * forwards them to the static provider method, which fails with a NullPointerException on a null
 * result. ProfileRepositoryFactory produces the ProfileRepository type taken here.
 */
package app.injection2;

import app.api.ApiClient;
import app.api.ProfileRepository;
import app.http.NetworkClient;
import app.networking.NetworkComponent;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class ExperimentsFactory implements dagger.internal.Factory<ApiClient> {
  public final TagStateHelper module;

  /**
   * Named configProvider; it yields the NetworkComponent passed first.
   */
  public final Provider<NetworkComponent> configProvider;

  /**
   * Named cacheProvider, but it yields the ProfileRepository passed second to the module.
   */
  public final Provider<ProfileRepository> cacheProvider;

  public final Provider<NetworkClient> clientProvider;

  public ExperimentsFactory(TagStateHelper module,
      Provider<NetworkComponent> configProvider, Provider<ProfileRepository> cacheProvider,
      Provider<NetworkClient> clientProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.cacheProvider = cacheProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public ApiClient get() {
    return provideExperiments(module, configProvider.get(), cacheProvider.get(), clientProvider.get());
  }

  public static ExperimentsFactory create(TagStateHelper module,
      Provider<NetworkComponent> configProvider, Provider<ProfileRepository> cacheProvider,
      Provider<NetworkClient> clientProvider) {
    return new ExperimentsFactory(module, configProvider, cacheProvider, clientProvider);
  }

  public static ApiClient provideExperiments(TagStateHelper instance,
      NetworkComponent config, ProfileRepository cache, NetworkClient client) {
    return Preconditions.checkNotNullFromProvides(instance.experiments(config, cache, client));
  }
}
