/*
 * Assembles a ColorTheme from a ThemeSource, a StringHelper and a Modifier through
 * FragmentFeedModule.provideColorTheme. get() asks the three providers left to right. If the
 * ThemeSource provider throws, the other two are never asked and the module is not called.
 * ModifierFactory is one producer of the Modifier type this class consumes.
 */
package app.injection3;

import dagger.internal.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import palette.ThemeSource;

import strings.StringHelper;

import ui.ColorTheme;
import ui.Modifier;

public final class ColorThemeFactory implements Factory {
  public final FragmentFeedModule module;

  public final Provider<ThemeSource> themeSourceProvider;

  public final Provider<StringHelper> stringHelperProvider;

  public final Provider<Modifier> modifierProvider;

  public ColorThemeFactory(FragmentFeedModule module, Provider<ThemeSource> themeSourceProvider,
      Provider<StringHelper> stringHelperProvider, Provider<Modifier> modifierProvider) {
    this.module = module;
    this.themeSourceProvider = themeSourceProvider;
    this.stringHelperProvider = stringHelperProvider;
    this.modifierProvider = modifierProvider;
  }

  @Override
  public ColorTheme get() {
    return proxyProvideColorTheme(module, themeSourceProvider.get(), stringHelperProvider.get(), modifierProvider.get());
  }

  public static ColorThemeFactory create(FragmentFeedModule module, Provider<ThemeSource> themeSourceProvider,
      Provider<StringHelper> stringHelperProvider, Provider<Modifier> modifierProvider) {
    return new ColorThemeFactory(module, themeSourceProvider, stringHelperProvider, modifierProvider);
  }

  /**
   * Arguments reach the module in the same order as these parameters. A null ColorTheme throws
   * NullPointerException, and another type fails the cast with ClassCastException.
   */
  public static ColorTheme proxyProvideColorTheme(FragmentFeedModule instance, ThemeSource themeSource,
      StringHelper stringHelper, Modifier modifier) {
    return (ColorTheme) Preconditions.checkNotNullFromProvides(instance.provideColorTheme(themeSource, stringHelper, modifier));
  }
}
