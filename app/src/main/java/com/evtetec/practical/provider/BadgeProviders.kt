package com.evtetec.practical.provider

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import com.evtetec.cuento.compose.velmedex.components.providers.VelmeDexColorProvider
import com.evtetec.practical.Padding
import com.evtetec.practical.defaults.BadgeConfiguration
import com.evtetec.practical.view.ViewConfiguration
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.cards.ui.helper.ImageResourceIdProvider

/** How a badge component is laid out and drawn. */
interface BadgeConfigurationProvider {
    fun getConfiguration(badge: ComponentDetail.Standard.BadgeComponent): BadgeConfiguration
}

/** The drawable of an icon name; null where the app has none. */
interface IconProvider {
    @DrawableRes
    fun getIcon(name: String): Int?
}

/** The colour of a colour key (`#RRGGBB`); null where it names none. */
interface ColorProvider {
    fun getColor(key: String): Color?
}

/** Every badge in the default configuration: icon left of the title, in a padded grey box. */
class DefaultBadgeConfigurationProvider : BadgeConfigurationProvider {
    private val configuration = BadgeConfiguration(viewConfiguration = ViewConfiguration("#EEEEEE", Padding(8, 4, 8, 4)))

    override fun getConfiguration(badge: ComponentDetail.Standard.BadgeComponent): BadgeConfiguration = configuration
}

/** Icons are the app's drawables of their names (light theme). */
class DrawableIconProvider(private val images: ImageResourceIdProvider) : IconProvider {
    override fun getIcon(name: String): Int? = images.resourceIdFor(name, darkTheme = false)
}

/** Colour keys are hex colours. */
class HexColorProvider : ColorProvider {
    override fun getColor(key: String): Color? = VelmeDexColorProvider.parse(key).takeIf { it != Color.Unspecified }
}
