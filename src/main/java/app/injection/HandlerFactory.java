/*
 * Supplies an auth Handler from AuthorizationModule.provideAuthorizationChanges, using the relay
 * Clock that tokenProvider yields.
 */
package app.injection;

import auth.Handler;

import dagger.internal.Provider;

import relay.Clock;

public final class HandlerFactory implements dagger.internal.Factory {
   public final AuthorizationModule module;

   public final Provider tokenProvider;

   public HandlerFactory(AuthorizationModule module, Provider tokenProvider) {
      this.module = module;
      this.tokenProvider = tokenProvider;
   }

   public static HandlerFactory create(AuthorizationModule module, Provider tokenProvider) {
      return new HandlerFactory(module, tokenProvider);
   }

   public static Handler provideHandler(AuthorizationModule module, Clock clock) {
      return (Handler)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideAuthorizationChanges(clock));
   }

   @Override
   public Handler get() {
      // The Clock is resolved on every get() call; if the provider supplies another type, the cast
      // throws ClassCastException.
      return provideHandler(this.module, (Clock)this.tokenProvider.get());
   }
}
