package app.lists

import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import cards.compose.lists.InnerListFactory
import cards.compose.lists.ListFactoryConfiguration
import components.Components
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import prism.GridConfig
import prism.GroupStyle
import prism.PrismContentConfiguration
import windowsize.LocalWindowWidthSizeClass

/**
 * An inner list factory implementation which adjusts the model and the configurations based on the style tags
 * before delegating to the default inner list factory. Reacts to changes to the model.
 */
class WatchInnerListFactory(
    private val defaultInnerListFactory: InnerListFactory,
    private val brandName: String
) : InnerListFactory {
    companion object

    @Composable
    override fun renderList(
        components: Components,
        prismContentConfiguration: PrismContentConfiguration,
        listFactoryConfiguration: ListFactoryConfiguration,
        tags: List<String>,
        content: (List<Int>?, String?, Int?, Int?) -> Unit
    ) {
        // Updates the Components model if the timestamp has changed
        val modifiedModel = filterComponents(components, tags)

        // if the style:carousel hint is present, double the number of columns on non-compact screens
        val modifiedConfiguration = adjustConfiguration(prismContentConfiguration, tags)

        // apply a custom list style if the style:showsModule hint is present
        val modifiedListFactoryConfiguration = adjustListFactoryConfiguration(prismContentConfiguration, listFactoryConfiguration, tags)

        // The original tags go to the delegate unchanged; only the model and the two
        // configurations are replaced.
        defaultInnerListFactory.renderList(modifiedModel, modifiedConfiguration, modifiedListFactoryConfiguration, tags, content)
    }

    @Composable
    private fun adjustConfiguration(
        configuration: PrismContentConfiguration,
        styleHints: List<String>
    ): PrismContentConfiguration {
        // Hints are matched as exact strings, so a differently cased or prefixed tag is ignored.
        if (!styleHints.contains("style:carousel")) {
            return configuration
        }

        val isCompactScreen =
            LocalWindowWidthSizeClass.current == WindowWidthSizeClass.Compact
        val configurationGridConfig = configuration.gridConfig
        var modifiedConfiguration = configuration

        // For tablet, we want to override the gridConfig
        if (!isCompactScreen && configurationGridConfig != null && configurationGridConfig.type == GridConfig.Type.COLUMNS) {
            modifiedConfiguration =
                configuration.copy(gridConfig = configurationGridConfig.copy(columns = configurationGridConfig.columns * 2))
        }

        return modifiedConfiguration
    }

    /*
     * - For phone, the list layout is unmodified.
     * - For tablet, a list group style gets the branded list style.
     */
    @Composable
    private fun adjustListFactoryConfiguration(
        configuration: PrismContentConfiguration,
        listFactoryConfiguration: ListFactoryConfiguration,
        styleHints: List<String>
    ): ListFactoryConfiguration {
        if (!styleHints.contains("style:showsModule")) {
            return listFactoryConfiguration
        }
        val isCompactScreen =
            LocalWindowWidthSizeClass.current == WindowWidthSizeClass.Compact

        // The branded style applies only on non-compact widths with a List group style; everything
        // else keeps the given configuration.
        return if (isCompactScreen || configuration.groupStyle !is GroupStyle.List) {
            listFactoryConfiguration
        } else {
            listFactoryConfiguration.copy(
                layoutConfiguration = BrandedListStyle(listFactoryConfiguration.layoutConfiguration, brandName),
            )
        }
    }

    /**
     * Filters the [model] by the current timestamp when the [styleHints] contain the live player EPG style.
     * Otherwise it returns the original model.
     *
     * A timestamp state is also created in order to trigger an update to the model.
     *
     * A [LaunchedEffect] is created in order to update the timestamp state and recompute the model.
     * It runs in a loop and delays for 60 seconds before updating the timestamp.
     */
    @Composable
    private fun filterComponents(
        model: Components,
        styleHints: List<String>
    ): Components {
        // Remembered across recompositions, so the first value comes from initial composition and
        // only the loop below advances it.
        val timeStamp = remember { mutableLongStateOf(System.currentTimeMillis()) }
        val livePlayerExists = styleHints.contains("style:livePlayerEPG")

        // Restarts whenever the model or hints change, which also restarts the 60-second wait;
        // without the live player hint the effect returns at once and the timestamp stays fixed.
        LaunchedEffect(model, styleHints) {
            if (livePlayerExists) {
                while (isActive) {
                    val delayTime = 60000L
                    delay(delayTime)
                    timeStamp.longValue = System.currentTimeMillis()
                }
            }
        }

        // Keying on the timestamp re-runs the filter on every 60,000 ms tick; without the hint the
        // model passes through unchanged.
        return remember(model, livePlayerExists, timeStamp.longValue) {
            if (livePlayerExists) {
                ComponentsTimeFilter.filter(model, timeStamp.longValue, 3)
            } else model
        }
    }
}
