/*
 * Supplies a FollowStore from ContentModule.followStore by combining a FollowApi, the AppComponent
 * and a FollowRecommendedComponentsApi. get resolves the providers in that order and passes them
 * to the static method. FollowStore is also an input of ContentGraphFactory.
 */
package app.injection2;

import app.follow.FollowStore;

import com.evtetec.api.unison.FollowApi;
import com.evtetec.api.unison.FollowRecommendedComponentsApi;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class FollowStoreFactory implements dagger.internal.Factory<FollowStore> {
  public final ContentModule module;

  public final Provider<FollowApi> apiProvider;

  /**
   * Named storeProvider, but it yields the whole AppComponent, so the module receives the full
   * component rather than a single store.
   */
  public final Provider<AppComponent> storeProvider;

  public final Provider<FollowRecommendedComponentsApi> recommendedApiProvider;

  public FollowStoreFactory(ContentModule module, Provider<FollowApi> apiProvider,
      Provider<AppComponent> storeProvider,
      Provider<FollowRecommendedComponentsApi> recommendedApiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.storeProvider = storeProvider;
    this.recommendedApiProvider = recommendedApiProvider;
  }

  @Override
  public FollowStore get() {
    return provideFollowStore(module, apiProvider.get(), storeProvider.get(), recommendedApiProvider.get());
  }

  public static FollowStoreFactory create(ContentModule module,
      Provider<FollowApi> apiProvider, Provider<AppComponent> storeProvider,
      Provider<FollowRecommendedComponentsApi> recommendedApiProvider) {
    return new FollowStoreFactory(module, apiProvider, storeProvider, recommendedApiProvider);
  }

  public static FollowStore provideFollowStore(ContentModule instance,
      FollowApi api, AppComponent storeProvider,
      FollowRecommendedComponentsApi recommendedApi) {
    // The parameter named storeProvider here is the resolved AppComponent, not a provider; a null
    // FollowStore throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.followStore(api, storeProvider, recommendedApi));
  }
}
