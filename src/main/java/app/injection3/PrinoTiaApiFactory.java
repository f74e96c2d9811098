/*
 * get() hands an ApiEndpoint, fetched on every call, to FeedNetworkModule.providePrinoTiaApi. The
 * resulting PrinoTiaApi is the type PrinoTiaRepositoryFactory takes as its feedApi input.
 */
package app.injection3;

import com.evtetec.api.unison.component.PrinoTiaApi;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import network.ApiEndpoint;

/**
 * Creates the PrinoTiaApi for an ApiEndpoint via FeedNetworkModule.
 */
public final class PrinoTiaApiFactory implements Factory {
  public final FeedNetworkModule module;

  public final Provider<ApiEndpoint> endpointProvider;

  public PrinoTiaApiFactory(FeedNetworkModule module, Provider<ApiEndpoint> endpointProvider) {
    this.module = module;
    this.endpointProvider = endpointProvider;
  }

  @Override
  public PrinoTiaApi get() {
    return proxyProvideFeedApi(module, endpointProvider.get());
  }

  public static PrinoTiaApiFactory create(FeedNetworkModule module,
      Provider<ApiEndpoint> endpointProvider) {
    return new PrinoTiaApiFactory(module, endpointProvider);
  }

  /**
   * Calls providePrinoTiaApi without a cast. A null API throws NullPointerException here rather
   * than reaching callers.
   */
  public static PrinoTiaApi proxyProvideFeedApi(FeedNetworkModule instance,
      ApiEndpoint endpoint) {
    return Preconditions.checkNotNullFromProvides(instance.providePrinoTiaApi(endpoint));
  }
}
