/*
 * Supplies a Courier from PresentationModule.provideReducerProvider, using the
 * ApplicationComponent from tokenProvider and a Courier from stateProvider. On each get(), the
 * component is resolved before the Courier, and nothing is cached.
 */
package app.injection;

import courier.Courier;

import dagger.internal.Provider;

public final class ReducerProviderFactory implements dagger.internal.Factory {
   public final PresentationModule module;

   public final Provider tokenProvider;

   public final Provider stateProvider;

   public ReducerProviderFactory(PresentationModule module, Provider tokenProvider, Provider stateProvider) {
      this.module = module;
      this.tokenProvider = tokenProvider;
      this.stateProvider = stateProvider;
   }

   public static ReducerProviderFactory create(PresentationModule module, Provider tokenProvider, Provider stateProvider) {
      return new ReducerProviderFactory(module, tokenProvider, stateProvider);
   }

   /**
    * Unlike ObserverFactory and ViewModelFactory, the module method here takes the
    * ApplicationComponent ahead of the Courier. A null return throws NullPointerException.
    */
   public static Courier provideReducerProvider(PresentationModule module, ApplicationComponent component, Courier courier) {
      return (Courier)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideReducerProvider(component, courier));
   }

   @Override
   public Courier get() {
      return provideReducerProvider(
          this.module, (ApplicationComponent)this.tokenProvider.get(), (Courier)this.stateProvider.get());
   }
}
