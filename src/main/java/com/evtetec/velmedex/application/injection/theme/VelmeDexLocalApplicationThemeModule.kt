/*
 * Supplies the application's theme objects: light and dark player skin palettes built once at
 * construction, a text style provider, the Cuento theme configuration and a custom theme wrapper.
 * The custom theme nests the player skin theme inside the VelmeDex theme, and one dark-mode flag
 * drives both. The extended skin set adds a share button color.
 */
package com.evtetec.velmedex.application.injection.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.internal.StabilityInferred
import com.evtetec.velmedex.extendedplayer.view.ExtendedPlayerSkin
import com.evtetec.velmedex.extendedplayer.view.ExtendedPlayerSkinProvider
import com.evtetec.velmedex.theme.VelmeDexColors
import com.evtetec.velmedex.theme.VelmeDexDarkThemeProvider
import com.evtetec.velmedex.theme.VelmeDexThemeProvider
import com.evtetec.velmedex.theme.application.VelmeDexApplicationTheme
import com.evtetec.velmedex.theme.custom.VelmeDexCustomTheme
import com.evtetec.cuento.compose.velmedex.theme.custom.VelmeDexTheme
import com.evtetec.cuento.compose.velmedex.theme.custom.VelmeDexThemeConfiguration
import com.evtetec.cuento.compose.theme.CuentoCustomThemeConfiguration
import com.evtetec.cuento.compose.theme.CuentoThemeConfiguration
import com.evtetec.media.ui.buildingblocks.theme.PlayerSkinColors
import com.evtetec.media.ui.buildingblocks.theme.PlayerSkinExtension
import com.evtetec.media.ui.buildingblocks.theme.PlayerSkinTheme
import com.evtetec.media.ui.buildingblocks.theme.PlayerSkinThemeConfiguration
import com.evtetec.media.ui.buildingblocks.theme.custom
import com.evtetec.practical.provider.TextStyleProvider

@StabilityInferred(parameters = 1)
class VelmeDexLocalApplicationThemeModule {

    /**
     * Both palettes are set in init and never reassigned, so the getters always return these same
     * instances.
     */
    private val lightThemeConfiguration: PlayerSkinColors

    private val darkThemeConfiguration: PlayerSkinColors

    /**
     * PlayerSkinColors takes its six colors by position, so the accessor order must match its
     * parameter order. Swapping two accessors would swap those colors with no error.
     */
    init {
        val lightPlayerSkinThemeProvider = VelmeDexThemeProvider()
        lightThemeConfiguration = PlayerSkinColors(
            lightPlayerSkinThemeProvider.foregroundPrimary(),
            lightPlayerSkinThemeProvider.foregroundSecondary(),
            lightPlayerSkinThemeProvider.backgroundPrimary(),
            lightPlayerSkinThemeProvider.backgroundOverlay(),
            lightPlayerSkinThemeProvider.interactionPrimary(),
            lightPlayerSkinThemeProvider.interactionSecondary()
        )

        // This is typed as VelmeDexThemeProvider so both palettes are read through the same six
        // accessors.
        val darkPlayerSkinThemeProvider: VelmeDexThemeProvider = VelmeDexDarkThemeProvider()
        // Same accessor order as the light palette, so the two configurations differ only in which
        // provider supplies the colors.
        darkThemeConfiguration = PlayerSkinColors(
            darkPlayerSkinThemeProvider.foregroundPrimary(),
            darkPlayerSkinThemeProvider.foregroundSecondary(),
            darkPlayerSkinThemeProvider.backgroundPrimary(),
            darkPlayerSkinThemeProvider.backgroundOverlay(),
            darkPlayerSkinThemeProvider.interactionPrimary(),
            darkPlayerSkinThemeProvider.interactionSecondary()
        )
    }

    fun getLightTheme() = lightThemeConfiguration
    fun getDarkTheme() = darkThemeConfiguration

    /**
     * Unlike the palettes, this creates a new VelmeDexThemeProvider on every call.
     */
    fun provideThemeProvider(): TextStyleProvider = VelmeDexThemeProvider()

    /**
     * Dark colors come before light here, which is the reverse of the VelmeDexThemeConfiguration
     * call below. Both calls are positional.
     */
    fun provideThemeConfiguration(): CuentoThemeConfiguration = with(VelmeDexApplicationTheme) {
        CuentoThemeConfiguration(
            darkColors(),
            lightColors(),
            textStyleProvider(),
            typography()
        )
    }

    /**
     * themeConfiguration is built once per call of this method and shared by every composition of
     * the returned lambda.
     */
    fun provideCustomThemeConfiguration(playerSkinThemeConfiguration: PlayerSkinThemeConfiguration): CuentoCustomThemeConfiguration = with(VelmeDexCustomTheme) {
        val themeConfiguration = VelmeDexThemeConfiguration(
            lightColors(),
            darkColors(),
            spacer(),
            textStyle()
        )

        // forceDarkTheme reaches VelmeDexTheme unchanged, null included. Only the player skin
        // resolves null on its own.
        CuentoCustomThemeConfiguration { forceDarkTheme, content ->
            VelmeDexTheme(
                themeConfiguration,
                forceDarkTheme
            ) {
                // Without an explicit override, the player skin follows the system setting
                PlayerSkinTheme(
                    playerSkinThemeConfiguration,
                    forceDarkTheme ?: isSystemInDarkTheme()
                ) {
                    // content runs inside both themes. For example, with forceDarkTheme false the
                    // player skin stays light even when the system is dark, and with null it
                    // follows the system.
                    content()
                }
            }
        }
    }

    /**
     * Returns a one-element set whose extension builds an ExtendedPlayerSkin from the share button
     * color meant for black backgrounds.
     */
    fun provideExtendedPlayerSkinProvider(): Set<PlayerSkinExtension<*>> = setOf(
        ExtendedPlayerSkinProvider.custom {
            ExtendedPlayerSkin(VelmeDexColors.shareButtonColorOnBlack)
        }
    )
}
