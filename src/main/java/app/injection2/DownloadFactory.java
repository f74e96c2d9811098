/*
 * Creates a Download through ProgressModule from a ProgressApi, the application component and a
 * Courier. get() pulls each dependency from its provider on every call and hands them to the
 * static provideDownload, so without outside memoization each call yields a fresh module result.
 */
package app.injection2;

import c00.Download;

import com.evtetec.api.unison.ProgressApi;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ki.Courier;

public final class DownloadFactory implements Factory<Download> {
  public final ProgressModule module;

  public final Provider<ProgressApi> progressApiProvider;

  public final Provider<AppComponent> appComponentProvider;

  public final Provider<Courier> courierProvider;

  public DownloadFactory(
      ProgressModule module,
      Provider<ProgressApi> progressApiProvider,
      Provider<AppComponent> appComponentProvider,
      Provider<Courier> courierProvider) {
    this.module = module;
    this.progressApiProvider = progressApiProvider;
    this.appComponentProvider = appComponentProvider;
    this.courierProvider = courierProvider;
  }

  @Override
  public Download get() {
    // Providers are read in parameter order: API, then component, then courier.
    return provideDownload(
        module, progressApiProvider.get(), appComponentProvider.get(), courierProvider.get());
  }

  public static DownloadFactory create(
      ProgressModule module,
      Provider<ProgressApi> progressApiProvider,
      Provider<AppComponent> appComponentProvider,
      Provider<Courier> courierProvider) {
    return new DownloadFactory(
        module, progressApiProvider, appComponentProvider, courierProvider);
  }

  public static Download provideDownload(
      ProgressModule instance, ProgressApi api, AppComponent appComponent, Courier courier) {
    // A null Download from the module fails here with NullPointerException, before
    // SubscriptionFactory or any other consumer sees it.
    return Preconditions.checkNotNullFromProvides(instance.provideDownload(api, appComponent, courier));
  }
}
