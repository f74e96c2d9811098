package com.evtetec.prism.card

import androidx.compose.runtime.Immutable
import com.evtetec.model.core.Badge2
import com.evtetec.model.core.Contribution
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.DetailsTag2
import com.evtetec.model.core.Interaction
import com.evtetec.model.core.Link2
import com.evtetec.model.core.VisualEffect2
import com.evtetec.model.prism.ItemWidth
import com.evtetec.widget.styleabletext.TextStyle2

/**
 * Compose treats every subtype as immutable and skips recomposition when a new instance equals the
 * old one. The annotation is not checked, so the lists and maps passed in must not be changed
 * afterwards.
 */
@Immutable
sealed class ComponentDetail {

    @Immutable
    sealed class Standard : ComponentDetail() {

        /**
         * Placeholder2 is abstract rather than sealed, so it can be subclassed outside this file.
         * A `when` over Standard stays exhaustive only by matching Placeholder2 as a whole.
         */
        abstract class Placeholder2 : Standard() {}

        /**
         * accessibilityTitle has no default, so callers must pass it, even as null.
         */
        data class BadgeComponent(
            override val id: String,
            override val tags: List<String> = emptyList(),
            val badge: Badge2,
            val accessibilityTitle: String?,
            val context: Map<String, String> = emptyMap(),
        ) : Standard()

        data class Body(
            override val id: String,
            val text: String?,
            val behaviors: List<Behavior>,
            val links: List<Link2> = emptyList(),
            val styles: List<TextStyle2> = emptyList(),
            override val tags: List<String> = emptyList(),
            val context: Map<String, String> = emptyMap(),
        ) : Standard() {
            /**
             * Body equality compares behaviors with each element's own equals. A Behavior
             * implementation without equals compares by identity, so equal-looking Body instances
             * would differ.
             */
            interface Behavior
        }

        data class CaptionComponent(
            override val id: String,
            val text: String?,
            val links: List<Link2> = emptyList(),
            val styles: List<TextStyle2> = emptyList(),
            override val tags: List<String> = emptyList(),
            val context: Map<String, String> = emptyMap(),
        ) : Standard()

        /**
         * A Byline Component.
         *
         * detailsTag: List[DetailsTag2] - A list of [DetailsTag2].
         */
        data class Byline(
            override val id: String,
            override val content: ContentReference2<*>,
            val contributions: List<Contribution>,
            val override: String = "",
            val detailsTag: List<DetailsTag2>? = emptyList(),
            override val tags: List<String> = emptyList(),
            val context: Map<String, String> = emptyMap(),
        ) : Standard(), CardAction2

        /**
         * A carousel of card components.
         *
         * @param id Identifier for the carousel.
         * @param components List of card components.
         * @param itemWidth The width of each item.
         * @param visualEffect The visual effect applied to the carousel.
         * @param interactions A list of interactions applied to the carousel.
         * @param tags List of tags for classification.
         */
        data class Carousel(
            override val id: String,
            val components: List<ComponentData<out ComponentDetail>>,
            val itemWidth: ItemWidth?,
            val visualEffect: VisualEffect2 = VisualEffect2.Default,
            val interactions: List<Interaction>,
            override val tags: List<String> = emptyList(),
            val context: Map<String, String> = emptyMap(),
        ) : Standard() {
            // Set when the carousel is tagged to span edge to edge.
            val isEdgeToEdge: Boolean = tags.contains("decoration:edgeToEdge")
        }
    }
}
