/*
 * Builds an RxJava Observable through PresentationModule.provideDetail from four inputs: an
 * upstream Observable, ApplicationConfigurationDependencies, a StringHelper and the
 * ApplicationComponent. Each time get() is called, it resolves these from its four providers in
 * argument order, then null-checks what the module returns. No result is kept between calls.
 */
package app.injection;

import dagger.internal.Provider;

import io.reactivex.Observable;

import platform.StringHelper;

public final class DetailFactory implements dagger.internal.Factory {
   public final PresentationModule module;

   public final Provider observableProvider;

   public final Provider schedulerProvider;

   public final Provider dispatcherProvider;

   public final Provider tokenProvider;

   public DetailFactory(PresentationModule module, Provider observableProvider, Provider schedulerProvider, Provider dispatcherProvider, Provider tokenProvider) {
      this.module = module;
      this.observableProvider = observableProvider;
      this.schedulerProvider = schedulerProvider;
      this.dispatcherProvider = dispatcherProvider;
      this.tokenProvider = tokenProvider;
   }

   public static DetailFactory create(PresentationModule module, Provider observableProvider, Provider schedulerProvider, Provider dispatcherProvider, Provider tokenProvider) {
      return new DetailFactory(module, observableProvider, schedulerProvider, dispatcherProvider, tokenProvider);
   }

   public static Observable provideDetail(PresentationModule module, Observable observable, ApplicationConfigurationDependencies dependencies, StringHelper helper, ApplicationComponent component) {
      return (Observable)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideDetail(observable, dependencies, helper, component));
   }

   @Override
   public Observable get() {
      // Java evaluates arguments left to right, so observableProvider is queried first and
      // tokenProvider last. schedulerProvider supplies the dependencies object, dispatcherProvider
      // the StringHelper and tokenProvider the ApplicationComponent.
      return provideDetail(
          this.module,
          (Observable)this.observableProvider.get(),
          (ApplicationConfigurationDependencies)this.schedulerProvider.get(),
          (StringHelper)this.dispatcherProvider.get(),
          (ApplicationComponent)this.tokenProvider.get());
   }
}
