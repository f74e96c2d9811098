/*
 * Builds a FeedThemeConfiguration from a given one by recoloring both headings with FeedColors and
 * setting the light paragraph onPrimary color. It then pairs these with new LightFeedTheme and
 * DarkFeedTheme component styles. Every change goes through copy, so the input configuration's own
 * fields are not reassigned.
 */
package feed.theme

import components.FeedThemeConfiguration
import palette.FeedColors

class FeedThemeFactory {
    fun createFeedThemeConfiguration(
        prinoTiaThemeConfiguration: FeedThemeConfiguration
    ): FeedThemeConfiguration {
        // This one DarkFeedTheme instance fills both of the last two constructor arguments.
        val darkConfiguration = DarkFeedTheme()
        val componentLightConfiguration = prinoTiaThemeConfiguration.lightConfiguration
        val componentLightHeading = componentLightConfiguration.heading
        val lightThemeColor = FeedColors
        val modifiedLightHeading = componentLightHeading.copy(
            color = lightThemeColor.lightHeading
        )
        // Only the light side gets a new paragraph color; the dark configuration keeps its
        // paragraph colors as they were.
        val lightConfiguration = componentLightConfiguration.copy(
            paragraphColors = componentLightConfiguration.paragraphColors.copy(
                onPrimary = lightThemeColor.lightParagraph
            ),
            heading = modifiedLightHeading
        )

        val componentDarkConfiguration = prinoTiaThemeConfiguration.darkConfiguration
        val componentDarkHeading = componentDarkConfiguration.heading
        // The dark heading color also comes from FeedColors, through the same lightThemeColor
        // reference.
        val modifiedDarkHeading = componentDarkHeading.copy(
            color = lightThemeColor.darkHeading
        )
        val darkFeedThemeConfiguration = componentDarkConfiguration.copy(
            heading = modifiedDarkHeading
        )

        return FeedThemeConfiguration(
            lightConfiguration,
            darkFeedThemeConfiguration,
            LightFeedTheme(),
            darkConfiguration,
            darkConfiguration
        )
    }
}
