package com.evtetec.prism.card

import android.net.Uri
import androidx.compose.runtime.Immutable
import com.evtetec.cuento.conditionevaluator.data.Condition
import com.evtetec.helper.app.DatePattern
import com.evtetec.model.core.AvailabilityBadge
import com.evtetec.model.core.Badge2
import com.evtetec.model.core.ComponentId
import com.evtetec.model.core.ComponentImage
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.Contribution
import com.evtetec.model.core.DateSemantic
import com.evtetec.model.core.DateType
import com.evtetec.model.core.DetailsTag2
import com.evtetec.model.core.Dimensions
import com.evtetec.model.core.DurationBadge
import com.evtetec.model.core.EntityScope
import com.evtetec.model.core.HeadlineLevel
import com.evtetec.model.core.Icon
import com.evtetec.model.core.Interaction
import com.evtetec.model.core.Link
import com.evtetec.model.core.Link2
import com.evtetec.model.core.MetadataTag
import com.evtetec.model.core.ModelEntity
import com.evtetec.model.core.ProjectionSection
import com.evtetec.model.core.VisualEffect2
import com.evtetec.model.prism.ItemWidth
import com.evtetec.model.prism.PrismContentConfiguration
import com.evtetec.practical.Alignment
import com.evtetec.practical.Axis
import com.evtetec.practical.ContentPosition
import com.evtetec.practical.Distribution
import com.evtetec.widget.styleabletext.TextSpanStyle
import com.evtetec.widget.styleabletext.TextStyle2

@Immutable
sealed class ComponentDetail {
    abstract val id: String
    abstract val tags: List<String>

    /**
     * Returns the class of the known detail variant this instance matches first, in the order
     * checked below, or its runtime class when it matches none of them.
     */
    fun detailClass(): Class<out ComponentDetail> {
        // Because the first matching branch wins, a subclass of a listed variant reports that
        // variant's class rather than its own, and reordering the branches changes the result.
        return when (this) {
            is State2.Condensed -> State2.Condensed::class.java
            is Content2.Regular -> Content2.Regular::class.java
            is Card.Enhanced -> Card.Enhanced::class.java
            is Card.Group -> Card.Group::class.java
            is Content2.PlaceholderDetail -> Content2.PlaceholderDetail::class.java
            else -> this::class.java
        }
    }

    @Immutable
    sealed class State2 : ComponentDetail() {

        /**
         * Condensed card detail.
         */
        data class Condensed(
            override val id: String,

            val primaryText: String,

            val availabilityIndicator: String,

            val type: CardContentType,

            val detailTags: List<String>,

            /**
             * The destination URL or deeplink for tap actions.
             */
            val tapAction: Uri,

            val mediaBadge: MediaBadge,

            val cardStyle: CardStyle,

            override val tags: List<String> = emptyList(),

            val context: Map<String, String> = emptyMap()
         ) : State2()
    }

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

    /**
     * [State] is the sealed base of the [ComponentDetail] variants that carry an id, tags and a context.
     */
    @Immutable
    public sealed class State : ComponentDetail() {

        /**
         * [GroupPlaceholder] holds a group's configuration, optional header and footer, and its url.
         */
        public data class GroupPlaceholder(
            override val id: String,
            public val prismContentConfiguration: PrismContentConfiguration,
            public val header: ComponentImage?,
            public val footer: ComponentImage?,
            public val url: String,
            override val tags: List<String> = emptyList(),
            private val context: Map<String, String> = emptyMap(),
        ) : State() {

            /**
             * [Error] holds a group's configuration with its optional header and footer.
             */
            public data class Error(
                override val id: String,
                private val prismContentConfiguration: PrismContentConfiguration,
                public val header: ComponentImage?,
                private val footer: ComponentImage?,
                override val tags: List<String> = emptyList(),
                private val context: Map<String, String> = emptyMap(),
            ) : State()
        }

        /**
         * [Placeholder] contains only an id, [tags] and a context.
         */
        public data class Placeholder(
            override val id: String,
            override val tags: List<String> = emptyList(),
            private val context: Map<String, String> = emptyMap(),
        ) : State()
    }

  

  @Immutable
  sealed class Content2 : ComponentDetail() {

    /**
     * No field has a default, so every field must be given at construction.
     */
    data class Regular(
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
      val overflowMenu: Boolean,
      val continueReading: Boolean,
      val followButton: Boolean,
      val inlinePlayable: Boolean,
      val autoplay: Boolean,
      val tapToPlayInline: Boolean,
      val durationBadge: DurationBadge?,
      val stateBadge: StateBadge,
      override val tags: List<String>,
      val context: Map<String, String>,
    ) : Content2()

    /** The cards a placeholder loaded, under the placeholder's header and footer. */
    data class Group(
      override val id: String,
      val cards: List<ComponentData<out ComponentDetail>>,
      val header: ComponentImage?,
      val footer: ComponentImage?,
      val prismContentConfiguration: PrismContentConfiguration,
      override val tags: List<String> = emptyList(),
      val context: Map<String, String> = emptyMap(),
    ) : Content2()

    /** A section whose cards load later from [contentReference] (a feed path or URL). */
    data class PlaceholderDetail(
      override val id: String,
      val contentReference: String,
      val header: ComponentImage?,
      val footer: ComponentImage?,
      val prismContentConfiguration: PrismContentConfiguration,
      override val tags: List<String> = emptyList(),
      val context: Map<String, String> = emptyMap(),
    ) : Content2()
  }

    // region Standard Components
    /**
     * An item that can exist anywhere in a feed.
     *
     * Represents a component that is not notably special to the Prism model - aka a "standard" component.
     */
    @Immutable
    sealed class Standard : ComponentDetail() {

    // Only id and adSystem are required; the rest have defaults.
    data class AdSlot(
      override val id: String,
      val adSystem: String,
      val provider: String = "",
      val pathSuffix: String? = null,
      val parameters: Map<String, String> = emptyMap(),
      val adStyle: String = "",
      override val tags: List<String> = emptyList(),
      val context: Map<String, String> = emptyMap(),
    ) : Standard()
    // Left abstract rather than sealed, so its subclasses may live outside this package while a
    // when over Standard stays exhaustive.
    abstract class Placeholder : Standard()

        /**
         * Placeholder2 is abstract rather than sealed, so it can be subclassed outside this file.
         * A `when` over Standard stays exhaustive only by matching Placeholder2 as a whole.
         */
        abstract class Placeholder2 : Standard() {}

        /** A section of the feed: its [components] under an optional [header] and [footer]. */
        data class Nav(
            override val id: String,
            val components: List<ComponentData<out ComponentDetail>>,
            val header: ComponentImage?,
            val footer: ComponentImage?,
            val prismContentConfiguration: PrismContentConfiguration,
            val updates: ComponentId.Update? = null,
            override val tags: List<String> = emptyList(),
            val context: Map<String, String> = emptyMap(),
        ) : Standard()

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

        // Open base for standard components declared outside this sealed hierarchy
        public abstract class Custom : Standard()

        // The only component here that is also a CardAction, which is why content is an override.
        public data class Date(
            override val id: String,
            override val content: ContentReference<*>,
            val type: DateType,
            val semantics: DateSemantic,
            val format: DatePattern?,
            override val tags: List<String> = listOf(),
            val context: Map<String, String> = mapOf()
        ) : Standard(), CardAction

        // Equality includes tags and context, so instances differing only there are not equal.
        public data class Dek(
            override val id: String,
            val text: String,
            override val tags: List<String> = listOf(),
            val context: Map<String, String> = mapOf()
        ) : Standard()

        public data class Empty(
            override val id: String,
            val title: String,
            override val tags: List<String> = listOf(),
            val context: Map<String, String> = mapOf()
        ) : Standard()

        // Components can nest without limit, and data-class equality walks every nested entry.
        public data class Flow(
            override val id: String,
            val components: List<ComponentData<ComponentDetail>>,
            override val tags: List<String> = listOf(),
            val context: Map<String, String> = mapOf()
        ) : Standard()

        public data class Heading(
            override val id: String,
            val text: String?,
            val level: HeadlineLevel = HeadlineLevel.Headline,
            val links: List<Link> = listOf(),
            override val tags: List<String> = listOf(),
            val context: Map<String, String> = mapOf()
        ) : Standard()

        public data class Image(
            override val id: String,
            val image: ModelEntity,
            override val tags: List<String> = listOf(),
            val tapAction: Uri? = null,
            val caption: String? = null,
            val context: Map<String, String> = mapOf()
        ) : Standard()

      /**
       * The out projection lets components mix ComponentData of any ComponentDetail subtype.
       */
      data class ListNode(
         override val id: String,
         val style: Style,
         val components: List<ComponentData<out ComponentDetail>>,
         val title: String?,
         val icons: List<Icon> = emptyList(),
         override val tags: List<String> = emptyList(),
         val context: Map<String, String> = emptyMap(),
      ) : Standard() {
         /**
          * Adding a constant breaks every exhaustive `when` over Style.
          */
         enum class Style {
            NONE,
            BULLET,
            NUMBER,
            ICON
         }
      }

      /** Holds a group of [components] with an optional [header] and [footer]. */
      data class Node(
         override val id: String,
         val components: List<ComponentData<out ComponentDetail>>,
         val header: ComponentImage?,
         val footer: ComponentImage?,
         val prismContentConfiguration: PrismContentConfiguration,
         val backgroundColorId: String? = null,
         val updates: ComponentId.Updates? = null,
         override val tags: List<String> = emptyList(),
         val context: Map<String, String> = emptyMap(),
      ) : Standard()

      data class Note(
         override val id: String,
         val text: String,
         val title: String,
         val links: List<Link> = emptyList(),
         val styles: List<TextSpanStyle> = emptyList(),
         override val tags: List<String> = emptyList(),
         val context: Map<String, String> = emptyMap(),
      ) : Standard()

      @Immutable
      data class Photo(
         override val id: String,
         override val content: ContentReference2<EntityScope>,
         val aspectRatio: AspectRatio,
         override val tags: List<String> = emptyList(),
         val context: Map<String, String> = emptyMap(),
      ) : Standard(), CardAction2

    /**
     * A recommendation item with a [primaryText], an optional [secondaryText], its [content]
     * and [interactions].
     */
    data class Recommendation(
      override val id: String,
      override val content: ContentReference<*>,
      val primaryText: String,
      val secondaryText: String?,
      val interactions: List<Interaction>,
      override val tags: List<String>,
      val context: Map<String, String>,
    ) : Standard(), CardAction

    /**
     * Allows nesting of an arranged stack of content items.
     */
    data class Stack(
      override val id: String,
      override val tags: List<String> = emptyList(),
      val axis: Axis = Axis.VERTICAL,
      val alignment: Alignment = Alignment.LEFT,
      val content: List<Content>,
      val context: Map<String, String> = emptyMap(),
    ) : Standard() {

      /**
       * The component is any ComponentDetail, so a Stack can hold another Stack.
       */
      @Immutable
      data class Content(
        val position: ContentPosition,
        val distribution: Distribution,
        val component: ComponentData<out ComponentDetail>,
      )
    }

    /**
     * Simple text that represents a title.
     */
    data class Title(
      override val id: String,
      val text: String,
      override val tags: List<String> = emptyList(),
      val context: Map<String, String> = emptyMap(),
    ) : Standard()

    /**
     * A segmented control that displays a set of [actions].
     */
    data class SegmentedControl(
      override val id: String,
      override val tags: List<String> = emptyList(),
      val actions: List<ProjectionSection>,
      val context: Map<String, String> = emptyMap(),
    ) : Standard()

    /**
     * A pull quote is a paragraph and an attribution that can be displayed.
     */
    data class PullQuote(
      override val id: String,
      val text: String,
      val attribution: String,
      val title: String,
      override val tags: List<String> = emptyList(),
      val attributionImageUrl: String,
      val context: Map<String, String> = emptyMap(),
    ) : Standard()

        /**
         * Represents a variant of a component, picked from conditional variants.
         * @param id Static id for the conditional type
         * @param defaultVariantId Default value to show when no valid conditional variants are passed
         * @param components All possible conditional variants to show
         * @param tags Developer metadata
         * @param context Developer metadata pass through
         */
        public data class Variant(
            override val id: String,
            val defaultVariantId: String,
            val components: List<Conditional<out ComponentDetail>>,
            override val tags: List<String> = listOf(),
            val context: Map<String, String> = mapOf(),
        ) : Standard() {
            /**
             * A single variant together with the condition under which it applies
             * @param id Static id for the individual variant
             * @param data Data to support the variant if shown
             * @param condition The condition to evaluate for this variant
             */
            public data class Conditional<DetailType : ComponentDetail>(
                val id: String,
                val data: ComponentData<DetailType>,
                val condition: Condition,
            )
        }

        /**
         * Represents a webview to show in the card.
         *
         * @param id A unique identifier
         * @param content The content to show in the web view
         * @param tags Developer metadata
         * @param context Developer metadata pass through
         */
        public data class WebView(
            override val id: String,
            val content: Content,
            override val tags: List<String> = listOf(),
            val context: Map<String, String> = mapOf(),
        ) : Standard() {
            /**
             * Either a html string or url string and a size configuration that must be present
             *
             */
            public sealed class Content {
                /**
                 * Html to show in the webview
                 *
                 * @param html The html string to show
                 * @param baseUrl The base url to resolve relative paths
                 * @param sizeConfiguration The size configuration to use for the web view.
                 */
                public data class Html(
                    val html: String,
                    val baseUrl: String,
                    val sizeConfiguration: SizeConfiguration,
                ) : Content()

                /**
                 * Url to show in the webview
                 *
                 * @param url The url to show
                 * @param sizeConfiguration The size configuration to use for the web view.
                 */
                public data class Url(
                    val url: String,
                    val sizeConfiguration: SizeConfiguration,
                ) : Content()
            }

            /**
             * How to make decisions about the size of the web view.
             */
            public sealed class SizeConfiguration {
                /**
                 * This will proportionally scale the web view to the width of the parent.
                 *
                 * The web view will be constrained to the width of the parent and the height will be scaled by the ratio.
                 *
                 * @param ratio to apply to the width to determine the height
                 */
                public data class Ratio(val ratio: AspectRatio) : SizeConfiguration()

                /**
                 * This will set the size of the web view to the given size.
                 *
                 * @param size The size of the web view
                 */
                public data class Size(val size: Dimensions) : SizeConfiguration()
            }
        }
    }
    // endregion
}
