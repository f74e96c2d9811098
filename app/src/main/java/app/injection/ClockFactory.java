/*
 * Supplies a PublishRelay<Object> on each get() by calling AppModule.createAuthorizationRelay, and
 * rejects a null result through checkNotNullFromProvides.
 */
package app.injection;

import com.jakewharton.rxrelay2.PublishRelay;

public final class ClockFactory implements dagger.internal.Factory {
   public final AppModule module;

   public ClockFactory(AppModule module) {
      this.module = module;
   }

   public static ClockFactory create(AppModule module) {
      return new ClockFactory(module);
   }

   public static PublishRelay<Object> provideClock(AppModule module) {
      return dagger.internal.Preconditions.checkNotNullFromProvides(module.createAuthorizationRelay());
   }

   @Override
   public PublishRelay<Object> get() {
      // Each call goes back to the module, so this factory never caches a relay.
      return provideClock(this.module);
   }
}
