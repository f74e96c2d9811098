/*
 * Supplies a Gateway by passing the RxJava Single from provider to GatewayModule.provideGateway
 * and null-checking the result. Nothing is cached, so each get() fetches a Single and calls the
 * module again.
 */
package app.injection;

import dagger.internal.Provider;

import gateway.Gateway;

import io.reactivex.Single;

public final class GatewayFactory implements dagger.internal.Factory {
   public final GatewayModule module;

   public final Provider provider;

   public GatewayFactory(GatewayModule module, Provider provider) {
      this.module = module;
      this.provider = provider;
   }

   public static GatewayFactory create(GatewayModule module, Provider provider) {
      return new GatewayFactory(module, provider);
   }

   public static Gateway provideGateway(GatewayModule module, Single single) {
      return (Gateway)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideGateway(single));
   }

   @Override
   public Gateway get() {
      return provideGateway(this.module, (Single)this.provider.get());
   }
}
