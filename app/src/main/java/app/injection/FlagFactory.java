/*
 * Supplies a Boolean from AppModule.isOnboardingEnabled. Each get() first resolves tokenProvider
 * to an ApplicationComponent, then hands that component to the module.
 */
package app.injection;

import dagger.internal.Provider;

public final class FlagFactory implements dagger.internal.Factory {
   public final AppModule module;

   public final Provider tokenProvider;

   public FlagFactory(AppModule module, Provider tokenProvider) {
      this.module = module;
      this.tokenProvider = tokenProvider;
   }

   public static FlagFactory create(AppModule module, Provider tokenProvider) {
      return new FlagFactory(module, tokenProvider);
   }

   /**
    * The result is a primitive, so Preconditions.checkNotNullFromProvides is not applied. get() autoboxes it to Boolean.
    */
   public static boolean provideFlag(AppModule module, ApplicationComponent component) {
      return module.isOnboardingEnabled(component);
   }

   @Override
   public Boolean get() {
      // tokenProvider is raw, so it must yield an ApplicationComponent or this cast throws
      // ClassCastException. Returning provideFlag's primitive autoboxes it here.
      return provideFlag(this.module, (ApplicationComponent)this.tokenProvider.get());
   }
}
