/*
 * Supplies an RxJava Single through NetworkModule.provideService, which combines the Application,
 * an HttpClientProvider, ApplicationConfigurationDependencies, the ApplicationComponent and a
 * Config. On each call, get() pulls all five from their providers in parameter order and
 * null-checks the module's result. No Single is stored.
 */
package app.injection;

import android.app.Application;

import config.Config;

import dagger.internal.Provider;

import http.HttpClientProvider;

import io.reactivex.Single;

public final class ServiceFactory implements dagger.internal.Factory {
   public final NetworkModule module;

   public final Provider applicationProvider;

   public final Provider clientProvider;

   public final Provider schedulerProvider;

   public final Provider storeProvider;

   public final Provider configProvider;

   public ServiceFactory(NetworkModule module, Provider applicationProvider, Provider clientProvider, Provider schedulerProvider, Provider storeProvider, Provider configProvider) {
      this.module = module;
      this.applicationProvider = applicationProvider;
      this.clientProvider = clientProvider;
      this.schedulerProvider = schedulerProvider;
      this.storeProvider = storeProvider;
      this.configProvider = configProvider;
   }

   public static ServiceFactory create(NetworkModule module, Provider applicationProvider, Provider clientProvider, Provider schedulerProvider, Provider storeProvider, Provider configProvider) {
      return new ServiceFactory(module, applicationProvider, clientProvider, schedulerProvider, storeProvider, configProvider);
   }

   /**
    * The parameter names differ from the types: host is the HttpClientProvider, scheduler the
    * dependencies object, config the ApplicationComponent and config2 the Config.
    */
   public static Single provideService(NetworkModule module, Application application, HttpClientProvider host, ApplicationConfigurationDependencies scheduler, ApplicationComponent config, Config config2) {
      return (Single)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideService(application, host, scheduler, config, config2));
   }

   @Override
   public Single get() {
      // storeProvider supplies the ApplicationComponent and configProvider the Config. Any
      // provider that gives another type fails its cast with ClassCastException before the module
      // is called.
      return provideService(
          this.module,
          (Application)this.applicationProvider.get(),
          (HttpClientProvider)this.clientProvider.get(),
          (ApplicationConfigurationDependencies)this.schedulerProvider.get(),
          (ApplicationComponent)this.storeProvider.get(),
          (Config)this.configProvider.get());
   }
}
