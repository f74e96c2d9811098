/*
 * Builds the ComponentFeedRepository from a flag, the network API, a FeedCache and a FeedStore.
 * get() asks its four providers left to right and forwards the values unchanged to
 * FeedNetworkModule.providePrinoTiaRepository. PrinoTiaApiFactory produces the PrinoTiaApi type
 * this class consumes.
 */
package app.injection3;

import cache.FeedCache;

import com.evtetec.api.unison.component.PrinoTiaApi;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import repository.ComponentFeedRepository;

import store.FeedStore;

/**
 * Wires a ComponentFeedRepository from a cacheable flag, the PrinoTiaApi, a FeedCache and a
 * FeedStore via FeedNetworkModule.
 */
public final class PrinoTiaRepositoryFactory implements Factory {
  public final FeedNetworkModule module;

  /**
   * Its Boolean is auto-unboxed into the proxy's boolean cacheable parameter. A null value
   * therefore throws NullPointerException before the module is ever called.
   */
  public final Provider<Boolean> booleanProvider;

  public final Provider<PrinoTiaApi> feedApiProvider;

  public final Provider<FeedCache> feedCacheProvider;

  public final Provider<FeedStore> feedStoreProvider;

  public PrinoTiaRepositoryFactory(FeedNetworkModule module, Provider<Boolean> booleanProvider,
      Provider<PrinoTiaApi> feedApiProvider, Provider<FeedCache> feedCacheProvider,
      Provider<FeedStore> feedStoreProvider) {
    this.module = module;
    this.booleanProvider = booleanProvider;
    this.feedApiProvider = feedApiProvider;
    this.feedCacheProvider = feedCacheProvider;
    this.feedStoreProvider = feedStoreProvider;
  }

  @Override
  public ComponentFeedRepository get() {
    // The flag provider is asked first, then the API, cache and store providers. If an earlier
    // provider throws, the later ones are not asked.
    return proxyProvidePrinoTiaRepository(module, booleanProvider.get(), feedApiProvider.get(), feedCacheProvider.get(), feedStoreProvider.get());
  }

  public static PrinoTiaRepositoryFactory create(FeedNetworkModule module, Provider<Boolean> booleanProvider,
      Provider<PrinoTiaApi> feedApiProvider, Provider<FeedCache> feedCacheProvider,
      Provider<FeedStore> feedStoreProvider) {
    return new PrinoTiaRepositoryFactory(module, booleanProvider, feedApiProvider, feedCacheProvider, feedStoreProvider);
  }

  /**
   * A null repository throws NullPointerException, and a result of another type fails the cast
   * with ClassCastException.
   */
  public static ComponentFeedRepository proxyProvidePrinoTiaRepository(FeedNetworkModule instance, boolean cacheable,
      PrinoTiaApi feedApi, FeedCache feedCache, FeedStore feedStore) {
    return (ComponentFeedRepository) Preconditions.checkNotNullFromProvides(instance.providePrinoTiaRepository(cacheable, feedApi, feedCache, feedStore));
  }
}
