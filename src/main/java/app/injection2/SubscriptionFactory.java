/*
 * Builds a Subscription via ProgressModule from a Download, the type DownloadFactory produces.
 * get() resolves the download provider each time and forwards it to the static
 * provideSubscription.
 */
package app.injection2;

import c00.Download;
import c00.Subscription;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SubscriptionFactory implements Factory<Subscription> {
  public final ProgressModule module;

  public final Provider<Download> downloadProvider;

  public SubscriptionFactory(ProgressModule module, Provider<Download> downloadProvider) {
    this.module = module;
    this.downloadProvider = downloadProvider;
  }

  @Override
  public Subscription get() {
    // If the download provider is an unmemoized DownloadFactory, each call here also builds a new
    // Download.
    return provideSubscription(module, downloadProvider.get());
  }

  public static SubscriptionFactory create(ProgressModule module,
      Provider<Download> downloadProvider) {
    return new SubscriptionFactory(module, downloadProvider);
  }

  public static Subscription provideSubscription(ProgressModule instance, Download d) {
    return Preconditions.checkNotNullFromProvides(instance.provideSubscription(d));
  }
}
