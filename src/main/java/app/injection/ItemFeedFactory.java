/*
 * Supplies an ItemFeed from HomeAlertsModule.provideItemFeed, combining the HomeAlertsApi from
 * apiProvider with the ItemHandler from handlerProvider. Every get() resolves the API first and
 * the handler second, then null-checks the module's result. Nothing is stored between calls.
 */
package app.injection;

import alerts.ItemFeed;
import alerts.ItemHandler;

import com.evtetec.velmedex.homealerts.repository.HomeAlertsApi;

import dagger.internal.Provider;

public final class ItemFeedFactory implements dagger.internal.Factory {
   public final HomeAlertsModule module;

   public final Provider apiProvider;

   public final Provider handlerProvider;

   public ItemFeedFactory(HomeAlertsModule module, Provider apiProvider, Provider handlerProvider) {
      this.module = module;
      this.apiProvider = apiProvider;
      this.handlerProvider = handlerProvider;
   }

   public static ItemFeedFactory create(HomeAlertsModule module, Provider apiProvider, Provider handlerProvider) {
      return new ItemFeedFactory(module, apiProvider, handlerProvider);
   }

   public static ItemFeed provideItemFeed(HomeAlertsModule module, HomeAlertsApi api, ItemHandler handler) {
      // If the module returns a null ItemFeed, it surfaces here as a NullPointerException rather
      // than reaching the consumer.
      return (ItemFeed)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideItemFeed(api, handler));
   }

   @Override
   public ItemFeed get() {
      return provideItemFeed(this.module, (HomeAlertsApi)this.apiProvider.get(), (ItemHandler)this.handlerProvider.get());
   }
}
