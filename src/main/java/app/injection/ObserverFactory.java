/*
 * Supplies a Courier from PresentationModule.provideObserver, combining a Courier from
 * stateProvider with an Observable from observableProvider. Both providers are queried on every
 * get(), the Courier first. A null from the module becomes a NullPointerException.
 */
package app.injection;

import courier.Courier;

import dagger.internal.Provider;

import io.reactivex.Observable;

public final class ObserverFactory implements dagger.internal.Factory {
   public final PresentationModule module;

   public final Provider stateProvider;

   public final Provider observableProvider;

   public ObserverFactory(PresentationModule module, Provider stateProvider, Provider observableProvider) {
      this.module = module;
      this.stateProvider = stateProvider;
      this.observableProvider = observableProvider;
   }

   public static ObserverFactory create(PresentationModule module, Provider stateProvider, Provider observableProvider) {
      return new ObserverFactory(module, stateProvider, observableProvider);
   }

   public static Courier provideObserver(PresentationModule module, Courier courier, Observable observable) {
      return (Courier)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideObserver(courier, observable));
   }

   @Override
   public Courier get() {
      // ViewModelFactory takes the same two inputs but calls provideViewModel, so swapping these
      // factories changes which module method builds the Courier.
      return provideObserver(this.module, (Courier)this.stateProvider.get(), (Observable)this.observableProvider.get());
   }
}
