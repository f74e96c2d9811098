/*
 * Supplies a Request from NetworkModule.provideRequest, using the ApplicationComponent from
 * sessionProvider, the Single from singleProvider, and providerProvider itself. Each get()
 * resolves the first two eagerly, then null-checks the module's result.
 */
package app.injection;

import dagger.internal.Provider;

import io.reactivex.Single;

import request.Request;

public final class RequestFactory implements dagger.internal.Factory {
   public final NetworkModule module;

   public final Provider sessionProvider;

   public final Provider singleProvider;

   public final Provider providerProvider;

   public RequestFactory(NetworkModule module, Provider sessionProvider, Provider singleProvider, Provider providerProvider) {
      this.module = module;
      this.sessionProvider = sessionProvider;
      this.singleProvider = singleProvider;
      this.providerProvider = providerProvider;
   }

   public static RequestFactory create(NetworkModule module, Provider sessionProvider, Provider singleProvider, Provider providerProvider) {
      return new RequestFactory(module, sessionProvider, singleProvider, providerProvider);
   }

   public static Request provideRequest(NetworkModule module, ApplicationComponent component, Single single, javax.inject.Provider provider) {
      return (Request)dagger.internal.Preconditions.checkNotNullFromProvides(module.provideRequest(component, single, provider));
   }

   @Override
   public Request get() {
      return provideRequest(
          this.module,
          (ApplicationComponent)this.sessionProvider.get(),
          (Single)this.singleProvider.get(),
          this.providerProvider);
   }
}
