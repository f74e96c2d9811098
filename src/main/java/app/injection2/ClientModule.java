/*
 * Static provider that builds a Client from NetworkModule.client with the Application and rejects
 * a null return with a NullPointerException.
 */
package app.injection2;

import android.app.Application;

import app.platform.Client;

import dagger.internal.Preconditions;

public abstract class ClientModule implements dagger.internal.Factory<Client> {
  public static Client provideClient(NetworkModule instance,
      Application app) {
    return Preconditions.checkNotNullFromProvides(instance.client(app));
  }
}
