package app.injection2;

import app.http.NetworkClient;
import app.networking.NetworkComponent;

import com.evtetec.api.session.SessionApi;

import dagger.internal.Provider;

import de0.f;

/**
 * Supplies a SessionApi from CoreModule over a NetworkComponent and a NetworkClient.
 */
public final class SessionApiFactory implements de0.d<SessionApi> {
  public final CoreModule module;

  /**
   * Holds the NetworkComponent provider, which feeds the first argument.
   */
  public final Provider<NetworkComponent> configProvider;

  public final Provider<NetworkClient> clientProvider;

  public SessionApiFactory(CoreModule module, Provider<NetworkComponent> configProvider,
      Provider<NetworkClient> clientProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
  }

  /**
   * Both providers are called on each get, the component first, then the client.
   */
  @Override
  public SessionApi get() {
    return provideSessionApi(module, configProvider.get(), clientProvider.get());
  }

  public static SessionApiFactory create(CoreModule module,
      Provider<NetworkComponent> configProvider, Provider<NetworkClient> clientProvider) {
    return new SessionApiFactory(module, configProvider, clientProvider);
  }

  public static SessionApi provideSessionApi(CoreModule instance,
      NetworkComponent config, NetworkClient client) {
    return f.e(instance.sessionApi(config, client));
  }
}
