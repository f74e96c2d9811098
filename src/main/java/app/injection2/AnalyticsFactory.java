/*
 * Provides Analytics from CoreModule.analytics, which takes no inputs, so get just calls the
 * static provider method with the stored module.
 */
package app.injection2;

import app.analytics.Analytics;

import dagger.internal.Preconditions;

public final class AnalyticsFactory implements dagger.internal.Factory<Analytics> {
  public final CoreModule module;

  public AnalyticsFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public Analytics get() {
    return provideAnalytics(module);
  }

  public static AnalyticsFactory create(CoreModule module) {
    return new AnalyticsFactory(module);
  }

  public static Analytics provideAnalytics(CoreModule instance) {
    // A null Analytics from the module is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.analytics());
  }
}
