/*
 * Adapts CoreModule.sessionApi to the factory interface. The constructor only stores the module
 * and two providers, and each get call resolves the NetworkComponent and then the Retrofit client
 * before delegating.
 */
package app.injection2;

import retrofit2.Retrofit;
import com.evtetec.cuento.injection.networking.NetworkComponent;

import com.evtetec.api.session.SessionApi;

import dagger.internal.Provider;

import dagger.internal.Preconditions;

/**
 * Supplies a SessionApi from CoreModule over a NetworkComponent and a Retrofit.
 */
public final class SessionApiFactory implements dagger.internal.Factory<SessionApi> {
  public final CoreModule module;

  public final Provider<NetworkComponent> configProvider;

  public final Provider<Retrofit> clientProvider;

  public SessionApiFactory(CoreModule module, Provider<NetworkComponent> configProvider,
      Provider<Retrofit> clientProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.clientProvider = clientProvider;
  }

  @Override
  public SessionApi get() {
    // Provider order matches the module's parameter order, config first and client second; the two
    // types differ, so swapping the arguments would not compile.
    return provideSessionApi(module, configProvider.get(), clientProvider.get());
  }

  public static SessionApiFactory create(CoreModule module,
      Provider<NetworkComponent> configProvider, Provider<Retrofit> clientProvider) {
    return new SessionApiFactory(module, configProvider, clientProvider);
  }

  public static SessionApi provideSessionApi(CoreModule instance,
      NetworkComponent config, Retrofit client) {
    // A null SessionApi from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.sessionApi(config, client));
  }
}
