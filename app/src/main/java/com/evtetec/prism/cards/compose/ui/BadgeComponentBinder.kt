/*
 * Renders a badge component as an optional icon and an optional title in Compose, arranged by the
 * alignment in the badge's configuration. Bind hands the component detail to
 * renderBadgeComponents, which fetches the configuration once per composition and passes it to
 * every helper. TOP and BOTTOM stack the parts in a centred Column, while CENTER, LEFT and RIGHT
 * place them in a centred Row; either container takes its background and padding from the
 * configuration's view settings. The icon and the title each draw nothing when their data is
 * missing, so a badge with neither still shows the empty container.
 */
package com.evtetec.prism.cards.compose.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource

import com.evtetec.cuento.compose.components.CuentoText
import com.evtetec.cuento.compose.helper.thenIfNotNull
import com.evtetec.practical.Alignment as PracticalAlignment
import com.evtetec.practical.defaults.BadgeConfiguration
import com.evtetec.practical.provider.BadgeConfigurationProvider
import com.evtetec.practical.provider.ColorProvider
import com.evtetec.practical.provider.IconProvider
import com.evtetec.practical.toPaddingValues
import com.evtetec.practical.view.ViewConfiguration
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.cards.compose.binder.ComponentBinder
import com.evtetec.prism.cards.compose.helper.withBackground
import com.evtetec.prism.cards.compose.helper.withPadding

/**
 * Draws through the three providers it is given and keeps no state of its own, so each composition
 * renders from the current component and configuration.
 */
@Stable
internal class BadgeComponentBinder(
    private val badgeConfigurationProvider: BadgeConfigurationProvider,
    private val iconProvider: IconProvider,
    private val colorProvider: ColorProvider,
) : ComponentBinder<ComponentDetail.Standard.BadgeComponent> {
    @Composable
    private fun badgeColumn(
        viewConfiguration: ViewConfiguration,
        content: @Composable () -> Unit,
    ) {
        // Children are stacked from the top and centred horizontally, which is what lets the icon
        // and the title line up on one axis.
        Column(
            modifier =
                Modifier
                    .withBackground(viewConfiguration.background, colorProvider)
                    .withPadding(viewConfiguration.padding)
                    .testTag("badge_column"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            content()
        }
    }

    @Composable
    private fun badgeIcon(
        badgeComponent: ComponentDetail.Standard.BadgeComponent,
        badgeConfiguration: BadgeConfiguration,
    ) {
        val badge: String? = badgeComponent.badge.icon
        // Only null or empty names are skipped here, so a name made only of spaces still reaches
        // the icon provider, unlike the blank check used for the title.
        if (badge.isNullOrEmpty()) {
            return
        }
        // When the provider returns no resource for the name, no Icon is emitted at all; when it
        // returns one, the tint falls back to the surrounding content colour if the style sets
        // none.
        iconProvider.getIcon(badge)?.let { icon: Int ->
            Icon(
                painter = painterResource(id = icon),
                contentDescription = badgeComponent.accessibilityTitle,
                modifier =
                    Modifier
                        .thenIfNotNull(badgeConfiguration.layout.padding) {
                            // Padding is added only when the layout defines it; otherwise the
                            // modifier carries just the test tag.
                            padding(it.toPaddingValues())
                        }.testTag("badgeIcon"),
                tint =
                    badgeConfiguration.style.iconTint
                        ?: LocalContentColor.current,
            )
        }
    }

    @Composable
    private fun badgeRow(
        viewConfiguration: ViewConfiguration,
        content: @Composable () -> Unit,
    ) {
        // Children are centred both ways, so within the Row itself LEFT and CENTER give the same
        // placement.
        Row(
            modifier =
                Modifier
                    .withBackground(viewConfiguration.background, colorProvider)
                    .withPadding(viewConfiguration.padding)
                    .testTag("badge_row"),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            content()
        }
    }

    @Composable
    private fun badgeTitle(
        badgeComponent: ComponentDetail.Standard.BadgeComponent,
        badgeConfiguration: BadgeConfiguration,
    ) {
        val title: String? = badgeComponent.badge.title
        // A title that is blank, such as only spaces, is treated the same as a missing one.
        if (title.isNullOrBlank()) {
            return
        }
        CuentoText(
            Modifier.testTag("badgeTitle"),
            title,
            badgeConfiguration.style.textStyle,
            badgeConfiguration.style.textColor,
        )
    }

    @Composable
    private fun renderBadgeComponents(badgeComponent: ComponentDetail.Standard.BadgeComponent) {
        val badgeConfiguration = badgeConfigurationProvider.getConfiguration(badgeComponent)
        val alignment = badgeConfiguration.layout.alignment

        // The alignment decides two things: the container, a Column or a Row, and the order in
        // which the icon and the title are drawn inside it.
        when (alignment) {
            PracticalAlignment.BOTTOM, PracticalAlignment.TOP -> {
                badgeColumn(badgeConfiguration.viewConfiguration) {
                    // TOP puts the icon above the title; BOTTOM reverses them, so the title sits
                    // above the icon.
                    if (alignment == PracticalAlignment.TOP) {
                        badgeIcon(badgeComponent, badgeConfiguration)
                        badgeTitle(badgeComponent, badgeConfiguration)
                    } else {
                        badgeTitle(badgeComponent, badgeConfiguration)
                        badgeIcon(badgeComponent, badgeConfiguration)
                    }
                }
            }

            PracticalAlignment.CENTER, PracticalAlignment.LEFT, PracticalAlignment.RIGHT -> {
                badgeRow(badgeConfiguration.viewConfiguration) {
                    // RIGHT draws the title first, leaving the icon on the right; CENTER and LEFT
                    // both put the icon first.
                    if (alignment == PracticalAlignment.RIGHT) {
                        badgeTitle(badgeComponent, badgeConfiguration)
                        badgeIcon(badgeComponent, badgeConfiguration)
                    } else {
                        badgeIcon(badgeComponent, badgeConfiguration)
                        badgeTitle(badgeComponent, badgeConfiguration)
                    }
                }
            }
        }
    }

    @Composable
    override fun Bind(componentData: ComponentData<ComponentDetail.Standard.BadgeComponent>) {
        // Only the component detail is passed on; any other field of the component data goes
        // unused here.
        renderBadgeComponents(componentData.detail)
    }
}
