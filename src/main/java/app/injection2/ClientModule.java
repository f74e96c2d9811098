package app.injection2;

import android.app.Application;

import app.platform.Client;

import de0.f;

/**
 * Abstract; yields a Client from NetworkModule, the type ClientFactory gets from CoreModule.
 */
public abstract class ClientModule implements de0.d<Client> {
  public static Client provideClient(NetworkModule instance,
      Application app) {
    return f.e(instance.client(app));
  }
}
