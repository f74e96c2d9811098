/*
 * Supplies a Courier by passing a Courier from stateProvider and the Application from
 * applicationProvider to PresentationModule.provideContext, then null-checking the result. Every
 * get() asks both providers, in that order, and the returned Courier is not cached.
 */
package app.injection;

import android.app.Application;

import courier.Courier;

import dagger.internal.Provider;

public final class ContextFactory implements dagger.internal.Factory {
   public final PresentationModule module;

   public final Provider stateProvider;

   public final Provider applicationProvider;

   public ContextFactory(PresentationModule module, Provider stateProvider, Provider applicationProvider) {
      this.module = module;
      this.stateProvider = stateProvider;
      this.applicationProvider = applicationProvider;
   }

   public static ContextFactory create(PresentationModule module, Provider stateProvider, Provider applicationProvider) {
      return new ContextFactory(module, stateProvider, applicationProvider);
   }

   public static Courier provideContext(PresentationModule module, Courier courier, Application application) {
      return (Courier)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideContext(courier, application));
   }

   @Override
   public Courier get() {
      // The casts fail with ClassCastException if either untyped provider supplies a different
      // type.
      return provideContext(this.module, (Courier)this.stateProvider.get(), (Application)this.applicationProvider.get());
   }
}
