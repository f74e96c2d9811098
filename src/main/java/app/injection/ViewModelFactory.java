/*
 * Supplies a Courier from PresentationModule.provideViewModel, combining a Courier from
 * stateProvider with an Observable from observableProvider. Each get() reads the Courier first and
 * then the Observable, and null-checks the module's result. Nothing is kept between calls.
 */
package app.injection;

import courier.Courier;

import dagger.internal.Provider;

import io.reactivex.Observable;

public final class ViewModelFactory implements dagger.internal.Factory {
   public final PresentationModule module;

   public final Provider stateProvider;

   public final Provider observableProvider;

   public ViewModelFactory(PresentationModule module, Provider stateProvider, Provider observableProvider) {
      this.module = module;
      this.stateProvider = stateProvider;
      this.observableProvider = observableProvider;
   }

   public static ViewModelFactory create(PresentationModule module, Provider stateProvider, Provider observableProvider) {
      return new ViewModelFactory(module, stateProvider, observableProvider);
   }

   public static Courier provideViewModel(PresentationModule module, Courier courier, Observable observable) {
      return (Courier)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideViewModel(courier, observable));
   }

   @Override
   public Courier get() {
      // The casts fail with ClassCastException if either provider supplies another type; the
      // module receives newly fetched provider values on every call.
      return provideViewModel(this.module, (Courier)this.stateProvider.get(), (Observable)this.observableProvider.get());
   }
}
