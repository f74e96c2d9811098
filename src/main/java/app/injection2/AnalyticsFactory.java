package app.injection2;

import app.analytics.Analytics;

import de0.f;

/**
 * Supplies Analytics from CoreModule with no further dependencies.
 */
public final class AnalyticsFactory implements de0.d<Analytics> {
  public final CoreModule module;

  public AnalyticsFactory(CoreModule module) {
    this.module = module;
  }

  /**
   * Each call goes back to the module, and nothing is held here.
   */
  @Override
  public Analytics get() {
    return provideAnalytics(module);
  }

  public static AnalyticsFactory create(CoreModule module) {
    return new AnalyticsFactory(module);
  }

  public static Analytics provideAnalytics(CoreModule instance) {
    return f.e(instance.analytics());
  }
}
