package com.evtetec.prism.card

import android.net.Uri
import androidx.compose.runtime.Immutable
import com.evtetec.model.core.AvailabilityBadge
import com.evtetec.model.core.ComponentImage
import com.evtetec.model.core.DurationBadge
import com.evtetec.model.core.MetadataTag
import com.evtetec.model.core.ModelEntity
import com.evtetec.model.core.ProjectionSection
import com.evtetec.model.prism.PrismContentConfiguration

@Immutable
sealed class ComponentDetail {

    /**
     * A Group lists its children as any Card, including other Groups, so groups can nest to any
     * depth and code walking them has to recurse. Both subclasses are data classes, so equality is
     * by value, which is what Compose compares.
     */
    @Immutable
    sealed class Card : ComponentDetail() {

        /**
         * A group of cards.
         *
         * @param id Identifier of this group
         * @param cards The cards in this group
         * @param header Optional header image of the group
         * @param footer Optional footer image of the group
         * @param prismContentConfiguration The [PrismContentConfiguration] of the group
         * @param tags Tags assigned to this object
         * @param context Context values of this object
         */
        data class Group(
            override val id: String,
            val cards: List<PlaceholderComponentData<out Card>>,
            val header: ComponentImage?,
            val footer: ComponentImage?,
            val prismContentConfiguration: PrismContentConfiguration,
            override val tags: List<String> = emptyList(),
            val context: Map<String, String> = emptyMap()
        ) : Card()

        /**
         * An enhanced card.
         *
         * @param id Identifier of this card
         * @param mediaBadge [MediaBadge]
         * @param displayProgress Whether to display progress for the card
         * @param deviceAspectRatio [AspectRatio]
         * @param durationBadge [DurationBadge]
         * @param stateBadge [StateBadge]
         * @param tags Tags assigned to this object
         * @param context Context values of this object
         */
        data class Enhanced(
            override val id: String,
            val primaryText: String,
            val availabilityIndicator: String,
            val type: CardContentType,
            val detailTags: List<String>,
            val tapAction: Uri,
            val mediaBadge: MediaBadge,
            val cardStyle: CardStyle,
            val thumbnail: ModelEntity?,
            val metadataTags: List<MetadataTag>,
            val displayProgress: Boolean,
            val purchaseBadge: Boolean,
            val titleLogoUrl: String,
            val availabilityBadge: AvailabilityBadge?,
            val action: ProjectionSection?,
            val exclusive: Boolean,
            val deviceAspectRatio: AspectRatio,
            val premium: Boolean,
            val inlineInteractive: Boolean,
            val inlinePlayable: Boolean,
            val tapToPlayInline: Boolean,
            val autoplay: Boolean,
            val overflowMenu: Boolean,
            val continueReading: Boolean,
            val followButton: Boolean,
            val secondaryText: String,
            val contentId: String? = null,
            val durationBadge: DurationBadge? = null,
            val stateBadge: StateBadge = StateBadge.NONE,
            override val tags: List<String> = emptyList(),
            val context: Map<String, String> = emptyMap()
        ) : Card()
    }
}
