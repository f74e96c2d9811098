package app.cards

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

import cardconfig.CardConfiguration
import cardconfig.CardConfigurator
import cardconfig.TagCardConfiguration

import details.CardComponent2

import layout.TagAlignment

import tokens.DesignTokens

/**
 * Applies fixed padding and end tag alignment to card configurations.
 */
class CardPaddingConfigurator : CardConfigurator {
    /**
     * Pads the card 12dp at the start and 8dp on the other sides, and aligns tags to END.
     */
    override fun configure(componentDetail: CardComponent2, configuration: CardConfiguration, tokens: DesignTokens?): CardConfiguration {
        // Throws ClassCastException for any configuration that is not a TagCardConfiguration.
        return applyCardPadding(componentDetail, configuration as TagCardConfiguration, tokens)
    }

    fun applyCardPadding(
        componentDetail: CardComponent2,
        baseConfiguration: TagCardConfiguration,
        tokens: DesignTokens?
    ): TagCardConfiguration {
        // componentDetail and tokens are ignored, so every card gets the same padding and
        // alignment; copy keeps the other fields of the base configuration.
        return baseConfiguration.copy(
            padding = PaddingValues(start = 12.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
            tagAlignment = TagAlignment.END,
        )
    }
}
