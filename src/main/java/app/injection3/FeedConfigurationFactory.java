/*
 * Wraps providePrinoTiaConfiguration so that the Application and an EventSource, each drawn from
 * its own provider, become one FeedConfiguration. The Application is requested before the
 * EventSource on every get(). BannerConfigurationFactory also yields a FeedConfiguration, and
 * PrinoTiaViewModelFactory consumes that type through its feedConfigurationProvider.
 */
package app.injection3;

import android.app.Application;

import dagger.internal.Provider;

import events.EventSource;

import feed.FeedConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds the component-feed FeedConfiguration from the Application and an EventSource via
 * PrinoTiaModule.
 */
public final class FeedConfigurationFactory implements Factory {
  public final PrinoTiaModule module;

  public final Provider<Application> applicationProvider;

  public final Provider<EventSource> eventSourceProvider;

  public FeedConfigurationFactory(PrinoTiaModule module,
      Provider<Application> applicationProvider, Provider<EventSource> eventSourceProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.eventSourceProvider = eventSourceProvider;
  }

  @Override
  public FeedConfiguration get() {
    return proxyProvideFeedConfiguration(module, applicationProvider.get(), eventSourceProvider.get());
  }

  public static FeedConfigurationFactory create(PrinoTiaModule module,
      Provider<Application> applicationProvider, Provider<EventSource> eventSourceProvider) {
    return new FeedConfigurationFactory(module, applicationProvider, eventSourceProvider);
  }

  /**
   * Null from the module throws NullPointerException. A value of another type fails the cast with
   * ClassCastException.
   */
  public static FeedConfiguration proxyProvideFeedConfiguration(PrinoTiaModule instance, Application application,
      EventSource eventSource) {
    return (FeedConfiguration) Preconditions.checkNotNullFromProvides(instance.providePrinoTiaConfiguration(application, eventSource));
  }
}
