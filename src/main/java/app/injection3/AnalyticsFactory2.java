/*
 * Builds a ScreenHelper by asking AnalyticsModule.createAnalytics to combine an
 * ApplicationComponent with a ScreenFragment. On every call, get resolves the token provider first
 * and then the client provider, and provideInstance rejects a null result.
 */
package app.injection3;

import dagger.internal.Provider;
import screen.ScreenFragment;
import screen.ScreenHelper;
import app.injection.ApplicationComponent;

public final class AnalyticsFactory2 implements dagger.internal.Factory<ScreenHelper> {
  public final AnalyticsModule module;

  public final Provider<ApplicationComponent> tokenProvider;

  /**
   * Supplies the ScreenFragment, which is the second argument to createAnalytics.
   */
  public final Provider<ScreenFragment> clientProvider;

  public AnalyticsFactory2(AnalyticsModule module, Provider<ApplicationComponent> tokenProvider,
      Provider<ScreenFragment> clientProvider) {
    this.module = module;
    this.tokenProvider = tokenProvider;
    this.clientProvider = clientProvider;
  }

  public static AnalyticsFactory2 create(AnalyticsModule module,
      Provider<ApplicationComponent> tokenProvider, Provider<ScreenFragment> clientProvider) {
    return new AnalyticsFactory2(module, tokenProvider, clientProvider);
  }

  public static ScreenHelper provideInstance(AnalyticsModule module,
      ApplicationComponent token, ScreenFragment client) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createAnalytics(token, client));
  }

  @Override
  public ScreenHelper get() {
    return provideInstance(module, tokenProvider.get(), clientProvider.get());
  }
}
