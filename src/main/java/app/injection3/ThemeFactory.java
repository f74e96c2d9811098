/*
 * Passes a Theme from its provider through PrinoTiaModule2.provideThemeOverride and returns the
 * resulting Theme. Input and output share the Theme type, so themeProvider must not resolve
 * through this factory itself, or get() would call itself until the stack overflows.
 */
package app.injection3;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import theme.Theme;

public final class ThemeFactory implements Factory {
  public final PrinoTiaModule2 module;

  public final Provider<Theme> themeProvider;

  public ThemeFactory(PrinoTiaModule2 module, Provider<Theme> themeProvider) {
    this.module = module;
    this.themeProvider = themeProvider;
  }

  @Override
  public Theme get() {
    return proxyProvideTheme(module, themeProvider.get());
  }

  public static ThemeFactory create(PrinoTiaModule2 module, Provider<Theme> themeProvider) {
    return new ThemeFactory(module, themeProvider);
  }

  /**
   * A null Theme throws NullPointerException, and another type fails the cast with
   * ClassCastException.
   */
  public static Theme proxyProvideTheme(PrinoTiaModule2 instance, Theme theme) {
    return (Theme) Preconditions.checkNotNullFromProvides(instance.provideThemeOverride(theme));
  }
}
