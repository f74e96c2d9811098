/*
 * Derives a Theme from a base Theme and Behaviors through FeedStateModule.createThemeOverride.
 * Like ThemeFactory, it takes and returns Theme. Its themeProvider must therefore reach a Theme
 * source other than this factory, or get() would recurse until the stack overflows.
 */
package app.injection3;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import styles.Behaviors;

import theme.Theme;

public final class ThemeOverrideFactory implements Factory {
  public final FeedStateModule component;

  public final Provider<Theme> themeProvider;

  public final Provider<Behaviors> behaviorsProvider;

  public ThemeOverrideFactory(FeedStateModule component, Provider<Theme> themeProvider,
      Provider<Behaviors> behaviorsProvider) {
    this.component = component;
    this.themeProvider = themeProvider;
    this.behaviorsProvider = behaviorsProvider;
  }

  @Override
  public Theme get() {
    // The Theme provider is asked before the Behaviors provider. If the first throws, Behaviors is
    // never requested.
    return proxyProvideThemeOverride(component, themeProvider.get(), behaviorsProvider.get());
  }

  public static ThemeOverrideFactory create(FeedStateModule component, Provider<Theme> themeProvider,
      Provider<Behaviors> behaviorsProvider) {
    return new ThemeOverrideFactory(component, themeProvider, behaviorsProvider);
  }

  /**
   * A null result from the module throws NullPointerException, and another type fails the cast
   * with ClassCastException.
   */
  public static Theme proxyProvideThemeOverride(FeedStateModule instance, Theme theme,
      Behaviors behaviors) {
    return (Theme) Preconditions.checkNotNullFromProvides(instance.createThemeOverride(theme, behaviors));
  }
}
