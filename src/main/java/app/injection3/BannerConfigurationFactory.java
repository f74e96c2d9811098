/*
 * Yields a FeedConfiguration by passing an EventSource, fetched on every get(), into createBanner
 * on the BannerFactory held in the module field. FeedConfigurationFactory produces the same type
 * through PrinoTiaModule, so these are two separate sources of FeedConfiguration.
 */
package app.injection3;

import dagger.internal.Provider;

import events.EventSource;

import feed.FeedConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BannerConfigurationFactory implements Factory {
  public final BannerFactory module;

  public final Provider<EventSource> eventSourceProvider;

  public BannerConfigurationFactory(BannerFactory module, Provider<EventSource> eventSourceProvider) {
    this.module = module;
    this.eventSourceProvider = eventSourceProvider;
  }

  @Override
  public FeedConfiguration get() {
    return proxyProvideBanner(module, eventSourceProvider.get());
  }

  public static BannerConfigurationFactory create(BannerFactory module, Provider<EventSource> eventSourceProvider) {
    return new BannerConfigurationFactory(module, eventSourceProvider);
  }

  /**
   * Null from createBanner throws NullPointerException before the cast is applied.
   */
  public static FeedConfiguration proxyProvideBanner(BannerFactory instance, EventSource eventSource) {
    return (FeedConfiguration) Preconditions.checkNotNullFromProvides(instance.createBanner(eventSource));
  }
}
