/*
 * Creates the platform Client from CoreModule.clientFor using the Android Application. get
 * resolves the Application from its provider and delegates to the static provideClient, which
 * throws a NullPointerException on a null result.
 */
package app.injection2;

import android.app.Application;

import app.platform.Client;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

public final class ClientFactory implements dagger.internal.Factory<Client> {
  public final CoreModule module;

  /**
   * Resolved again on every get call rather than captured at construction.
   */
  public final Provider<Application> applicationProvider;

  public ClientFactory(CoreModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Client get() {
    return provideClient(module, applicationProvider.get());
  }

  public static ClientFactory create(CoreModule module,
      Provider<Application> applicationProvider) {
    return new ClientFactory(module, applicationProvider);
  }

  public static Client provideClient(CoreModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.clientFor(application));
  }
}
