/*
 * Builds a SettingsService from a NetworkModule and an Application supplied through a Provider.
 * get() resolves the Application on each call and passes it to the static provider method, so
 * every call yields whatever the module returns, with no caching here.
 */
package app.injection2;

import android.app.Application;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.evtetec.velmedex.settings.SettingsService;

public final class SettingsFactory2 implements Factory<SettingsService> {
  public final NetworkModule module;

  public final Provider<Application> applicationProvider;

  public SettingsFactory2(NetworkModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SettingsService get() {
    return provideSettingsService(module, applicationProvider.get());
  }

  public static SettingsFactory2 create(NetworkModule module,
      Provider<Application> applicationProvider) {
    return new SettingsFactory2(module, applicationProvider);
  }

  public static SettingsService provideSettingsService(NetworkModule instance,
      Application application) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideSettingsService(application));
  }
}
