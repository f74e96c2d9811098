/*
 * Derives a ThemeConfiguration whose screen palette takes its snackbar background from
 * PrismColorPalette. Every other value is copied unchanged from the input configuration.
 */
package app.injection3

import dagger.Module
import dagger.Provides
import palettes.PrismColorPalette
import theming.ThemeConfiguration

@Module
internal class PrismThemeModule {

    /**
     * The nested copies rebuild only the path down to snackbarBackground, so the input
     * configuration itself is not modified.
     */
    @Provides
    fun applyPrismPalette(
        themeConfiguration: ThemeConfiguration,
        prismColorPalette: PrismColorPalette
    ): ThemeConfiguration =
        themeConfiguration.copy(
            componentThemePalette = themeConfiguration.componentThemePalette
                .copy(
                    // Apply prism palette on top of base theme
                    screenPalette = themeConfiguration.componentThemePalette.screenPalette
                        .copy(
                            snackbarBackground = prismColorPalette.snackbarBackground,
                        )
                )
        )
}
