/*
 * Supplies a privacy Mapper through PinwheelModule.createPrivacyConfiguration, using the
 * ApplicationComponent from tokenProvider.
 */
package app.injection;

import dagger.internal.Provider;

import privacy.Mapper;

public final class MapperFactory implements dagger.internal.Factory {
   public final PinwheelModule module;

   public final Provider tokenProvider;

   public MapperFactory(PinwheelModule module, Provider tokenProvider) {
      this.module = module;
      this.tokenProvider = tokenProvider;
   }

   public static MapperFactory create(PinwheelModule module, Provider tokenProvider) {
      return new MapperFactory(module, tokenProvider);
   }

   public static Mapper provideMapper(PinwheelModule module, ApplicationComponent component) {
      return (Mapper)dagger.internal.Preconditions.checkNotNullFromProvides(module.createPrivacyConfiguration(component));
   }

   @Override
   public Mapper get() {
      // Each call re-reads tokenProvider and rebuilds the Mapper. The cast throws
      // ClassCastException if the provider yields something other than an ApplicationComponent,
      // and a null result throws NullPointerException.
      return provideMapper(this.module, (ApplicationComponent)this.tokenProvider.get());
   }
}
