/*
 * Supplies a gateway Store by passing the Gateway from gatewayProvider to
 * GatewayModule.provideStore, so building a Store also resolves a Gateway on every get(). A null
 * Store from the module raises NullPointerException.
 */
package app.injection;

import dagger.internal.Provider;

import gateway.Gateway;
import gateway.Store;

public final class StoreFactory implements dagger.internal.Factory {
   public final GatewayModule module;

   public final Provider gatewayProvider;

   public StoreFactory(GatewayModule module, Provider gatewayProvider) {
      this.module = module;
      this.gatewayProvider = gatewayProvider;
   }

   public static StoreFactory create(GatewayModule module, Provider gatewayProvider) {
      return new StoreFactory(module, gatewayProvider);
   }

   public static Store provideStore(GatewayModule module, Gateway gateway) {
      return (Store)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideStore(gateway));
   }

   @Override
   public Store get() {
      return provideStore(this.module, (Gateway)this.gatewayProvider.get());
   }
}
