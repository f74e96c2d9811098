/*
 * Supplies the HomeAlertsApi by passing the ApiClient from clientProvider to
 * HomeAlertsModule.provideHomeAlertsApi. Each get() resolves the client and calls the module
 * again. A null from the module raises NullPointerException instead of being returned.
 */
package app.injection;

import api.ApiClient;

import com.evtetec.velmedex.homealerts.repository.HomeAlertsApi;

import dagger.internal.Provider;

public final class HomeAlertsApiFactory implements dagger.internal.Factory {
   public final HomeAlertsModule module;

   public final Provider clientProvider;

   public HomeAlertsApiFactory(HomeAlertsModule module, Provider clientProvider) {
      this.module = module;
      this.clientProvider = clientProvider;
   }

   public static HomeAlertsApiFactory create(HomeAlertsModule module, Provider clientProvider) {
      return new HomeAlertsApiFactory(module, clientProvider);
   }

   public static HomeAlertsApi provideHomeAlertsApi(HomeAlertsModule module, ApiClient client) {
      return (HomeAlertsApi)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideHomeAlertsApi(client));
   }

   @Override
   public HomeAlertsApi get() {
      // HomeAlertsModule.provideItemFeed also takes a HomeAlertsApi, the type this factory
      // produces.
      return provideHomeAlertsApi(this.module, (ApiClient)this.clientProvider.get());
   }
}
