/*
 * Supplies an Entry.Type that CoreModule produces from the Application. Each get() reads the
 * Application provider anew and calls the module again, with no caching.
 */
package app.injection2;

import android.app.Application;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import gi.SerializerFactory.Input.Entry;

public final class ApplicationFactory implements Factory<Entry.Type> {
  public final CoreModule module;

  public final Provider<Application> applicationProvider;

  public ApplicationFactory(CoreModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Entry.Type get() {
    return provideApplication(module, applicationProvider.get());
  }

  public static ApplicationFactory create(CoreModule module,
      Provider<Application> applicationProvider) {
    return new ApplicationFactory(module, applicationProvider);
  }

  public static Entry.Type provideApplication(CoreModule instance, Application application) {
    // checkNotNullFromProvides throws NullPointerException when the module hands back null, so
    // callers never receive a null Entry.Type.
    return Preconditions.checkNotNullFromProvides(instance.provideApplication(application));
  }
}
