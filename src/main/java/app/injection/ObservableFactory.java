/*
 * Builds an RxJava Observable through PresentationModule.provideObservable from a PlatformConfig,
 * an upstream Observable, a StringHelper and ApplicationConfigurationDependencies. Each get()
 * resolves all four providers in argument order, passes the values to the module, and null-checks
 * the result. No value is reused across calls.
 */
package app.injection;

import dagger.internal.Provider;

import io.reactivex.Observable;

import platform.PlatformConfig;
import platform.StringHelper;

public final class ObservableFactory implements dagger.internal.Factory {
   public final PresentationModule module;

   public final Provider hostProvider;

   public final Provider observableProvider;

   public final Provider schedulerProvider;

   public final Provider schedulerProvider2;

   public ObservableFactory(PresentationModule module, Provider hostProvider, Provider observableProvider, Provider schedulerProvider, Provider schedulerProvider2) {
      this.module = module;
      this.hostProvider = hostProvider;
      this.observableProvider = observableProvider;
      this.schedulerProvider = schedulerProvider;
      this.schedulerProvider2 = schedulerProvider2;
   }

   public static ObservableFactory create(PresentationModule module, Provider hostProvider, Provider observableProvider, Provider schedulerProvider, Provider schedulerProvider2) {
      return new ObservableFactory(module, hostProvider, observableProvider, schedulerProvider, schedulerProvider2);
   }

   public static Observable provideObservable(PresentationModule module, PlatformConfig host, Observable observable, StringHelper scheduler, ApplicationConfigurationDependencies scheduler2) {
      return (Observable)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideObservable(host, observable, scheduler, scheduler2));
   }

   @Override
   public Observable get() {
      // Arguments are evaluated left to right, so hostProvider is read first and
      // schedulerProvider2 last. schedulerProvider yields the StringHelper and schedulerProvider2
      // the dependencies object, and each cast throws ClassCastException on a mismatched type.
      return provideObservable(
          this.module,
          (PlatformConfig)this.hostProvider.get(),
          (Observable)this.observableProvider.get(),
          (StringHelper)this.schedulerProvider.get(),
          (ApplicationConfigurationDependencies)this.schedulerProvider2.get());
   }
}
