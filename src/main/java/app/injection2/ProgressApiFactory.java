/*
 * Creates a ProgressApi via ProgressModule from a Client; DownloadFactory accepts a provider of
 * this ProgressApi type.
 */
package app.injection2;

import com.evtetec.api.unison.ProgressApi;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ox.Client;

public final class ProgressApiFactory implements Factory<ProgressApi> {
  public final ProgressModule module;

  public final Provider<Client> clientProvider;

  public ProgressApiFactory(ProgressModule module, Provider<Client> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public ProgressApi get() {
    // Nothing is cached: every call resolves the client and calls the module anew.
    return provideProgressApi(module, clientProvider.get());
  }

  public static ProgressApiFactory create(ProgressModule module,
      Provider<Client> clientProvider) {
    return new ProgressApiFactory(module, clientProvider);
  }

  public static ProgressApi provideProgressApi(ProgressModule instance, Client client) {
    // A null API from the module raises NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideProgressApi(client));
  }
}
