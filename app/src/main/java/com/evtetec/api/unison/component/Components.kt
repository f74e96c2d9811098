/*
 * Data classes for feed components as the Kotlin reflection adapter reads them. Each component
 * envelope pairs a payload class, filled from the JSON "data" object, with the component's tags.
 * Container payloads (Node, Flow, ListNode, Stack, Carousel and Variant options) hold further
 * envelopes, so a page is a tree read through the same type-keyed adapter at every level. A
 * missing key takes the parameter's default. A missing key for a parameter without a default fails
 * the read.
 */
package com.evtetec.api.unison.component

import com.evtetec.api.unison.raw.Content
import com.evtetec.api.unison.raw.FormattedTextSpanStyle
import com.evtetec.api.unison.raw.Image
import com.evtetec.api.unison.raw.Link
import com.evtetec.api.unison.raw.prinotia.AvailabilityBadge
import com.evtetec.api.unison.raw.prinotia.Card
import com.evtetec.api.unison.raw.prinotia.ItemWidth

/**
 * One component of a feed page as the server sends it: `{"type": ..., "tags": [...], "data": {...}}`.
 * The type names the subclass (see [componentJsonAdapterFactory]); a type the app does not know
 * is read as [UnknownComponent].
 */
abstract class ComponentEnvelope<out T> {
    /**
     * Each subclass overrides this with its constructor's data parameter, so it is filled from the
     * "data" key; UnknownComponent instead returns Unit from a getter.
     */
    abstract val data: T
    /**
     * Every subclass shown defaults this to emptyList(), so a missing "tags" reads as an empty
     * list.
     */
    abstract val tags: List<String>
}

data class TitleComponent(override val data: Title, override val tags: List<String> = emptyList()) : ComponentEnvelope<Title>()
/**
 * text has no default, so a title without text fails to read.
 */
data class Title(val text: String)

data class BodyComponent(override val data: Body, override val tags: List<String> = emptyList()) : ComponentEnvelope<Body>()
/**
 * Every field is optional, so an empty data object reads as a Body of nulls.
 */
data class Body(
    val text: String? = null,
    val behaviours: List<BodyBehavior>? = null,
    val links: List<Link>? = null,
    val styles: List<FormattedTextSpanStyle>? = null,
)

/** How a body behaves; [ExpandableBodyBehaviour] is the one the app knows. */
interface BodyBehavior

/**
 * An "expandable" behaviour without visibleLines reads as 3.
 */
data class ExpandableBodyBehaviour(val visibleLines: Int = 3) : BodyBehavior

data class CardComponent(override val data: CardData, override val tags: List<String> = emptyList()) : ComponentEnvelope<CardData>()
/**
 * card() returns the same value as the card property; CardComponent and StackCardComponent both
 * carry this payload.
 */
data class CardData(val card: Card) {
    fun card(): Card = card
}

data class CardListComponent(override val data: CardList, override val tags: List<String> = emptyList()) : ComponentEnvelope<CardList>()
/**
 * A missing "cards" reads as an empty list.
 */
data class CardList(val cards: List<Card> = emptyList())

data class EmptyComponent(override val data: Empty, override val tags: List<String> = emptyList()) : ComponentEnvelope<Empty>()
data class Empty(val title: String = "", val image: Image? = null)

data class NodeComponent(override val data: Node, override val tags: List<String> = emptyList()) : ComponentEnvelope<Node>()
/**
 * Children are envelopes read by type, so nodes can nest to any depth; header and footer are
 * separate banners, and every field is optional.
 */
data class Node(
    val id: String? = null,
    val components: List<ComponentEnvelope<*>> = emptyList(),
    val header: NodeBanner? = null,
    val footer: NodeBanner? = null,
    val attributes: NodeAttributes? = null,
    val updates: Updates? = null,
)

data class NodeAttributes(
    val groupType: String? = null,
    val orientation: String? = null,
    val itemWidth: ItemWidth? = null,
)

/** The header or footer of a node. */
data class NodeBanner(
    val title: String? = null,
    val subtitle: String? = null,
    val actions: BannerAction? = null,
    val imageGroup: ImageGroup? = null,
    val availabilityBadge: AvailabilityBadge? = null,
    val tags: List<String> = emptyList(),
)

/** A link a banner offers (e.g. "See all"). */
data class BannerAction(val id: String, val title: String? = null, val url: String? = null)

data class ImageGroup(val thumbnail: Image? = null)

/** Where a node's live updates come from. */
data class Updates(val payload: Payload) {
    /**
     * updateId has no default and is required; deletes and ids default to empty lists.
     */
    data class Payload(val updateId: String, val deletes: List<String> = emptyList(), val ids: List<String> = emptyList())
}

data class FlowComponent(override val data: Flow, override val tags: List<String> = emptyList()) : ComponentEnvelope<Flow>()
data class Flow(val id: String? = null, val components: List<ComponentEnvelope<*>> = emptyList())

data class ListNodeComponent(override val data: ListNode, override val tags: List<String> = emptyList()) : ComponentEnvelope<ListNode>()
/**
 * ListNode keeps its children under "items", not "components" as Flow and Node do.
 */
data class ListNode(
    val id: String? = null,
    val style: String? = null,
    val items: List<ComponentEnvelope<*>> = emptyList(),
    val accessibilityTraversal: String? = null,
)

data class InlineWebViewComponent(override val data: InlineWebViewData, override val tags: List<String> = emptyList()) : ComponentEnvelope<InlineWebViewData>()
/**
 * html, url, size and its width and height are all optional, so any of them may be null.
 */
data class InlineWebViewData(
    val id: String? = null,
    val size: Size? = null,
    val ratio: String? = null,
    val html: String? = null,
    val url: String? = null,
) {
    data class Size(val width: Int? = null, val height: Int? = null)
}

data class ImageComponent(override val data: ImageData, override val tags: List<String> = emptyList()) : ComponentEnvelope<ImageData>()
/**
 * photo is required; the tap URL and description text sit one level deeper, under actions.tap.url
 * and description.text.
 */
data class ImageData(val photo: Image, val actions: Actions? = null, val description: Description? = null) {
    data class Actions(val tap: Tap? = null)
    data class Tap(val url: String? = null)
    data class Description(val text: String? = null)
}

data class PhotoComponent(override val data: PhotoData, override val tags: List<String> = emptyList()) : ComponentEnvelope<PhotoData>()
/**
 * content is required here, unlike in DateComponentData and Byline, where it may be absent.
 */
data class PhotoData(val id: String? = null, val content: Content, val ratio: String? = null)

data class DekComponent(override val data: Dek, override val tags: List<String> = emptyList()) : ComponentEnvelope<Dek>()
data class Dek(val text: String? = null)

data class NoteComponent(override val data: Note, override val tags: List<String> = emptyList()) : ComponentEnvelope<Note>()
data class Note(
    val text: String? = null,
    val footer: String? = null,
    val links: List<Link>? = null,
    val styles: List<FormattedTextSpanStyle>? = null,
)

data class PullQuoteComponent(override val data: PullQuote, override val tags: List<String> = emptyList()) : ComponentEnvelope<PullQuote>()
data class PullQuote(
    val id: String? = null,
    val attribution: String = "",
    val title: String? = null,
    val quote: String? = null,
    val headshot: Headshot? = null,
) {
    data class Headshot(val imageUrl: String? = null)
}

data class DateComponent(override val data: DateComponentData, override val tags: List<String> = emptyList()) : ComponentEnvelope<DateComponentData>()
data class DateComponentData(
    val id: String? = null,
    val content: Content? = null,
    val type: String? = null,
    val semantic: String? = null,
    val pattern: String? = null,
)

data class BylineComponent(override val data: Byline, override val tags: List<String> = emptyList()) : ComponentEnvelope<Byline>()
/**
 * id is the only required field.
 */
data class Byline(
    val id: String,
    val content: Content? = null,
    val contributors: List<Contributor>? = null,
    val overrideText: String? = null,
    val detailTags: List<DetailTag>? = null,
) {
    data class Contributor(val name: String? = null, val role: String? = null)
    data class DetailTag(
        val detailUrl: String? = null,
        val iconUrl: String? = null,
        val text: String? = null,
        val backgroundColor: String? = null,
        val textColor: String? = null,
    )
}

data class VariantComponent(override val data: Variant, override val tags: List<String> = emptyList()) : ComponentEnvelope<Variant>()

/** Alternatives of one component; the app shows the default one. */
data class Variant(val id: String, val defaultVariantId: String, val variants: List<Option> = emptyList()) {
    /**
     * Each option's id is what defaultVariantId refers to, and its component may be an envelope of
     * any type.
     */
    data class Option(val id: String, val component: ComponentEnvelope<*>)
}

data class CaptionComponent(override val data: CaptionContainer, override val tags: List<String> = emptyList()) : ComponentEnvelope<CaptionContainer>()
/**
 * The caption's fields sit under data.caption, one level deeper than in Heading or Note.
 */
data class CaptionContainer(val caption: Caption) {
    data class Caption(val text: String? = null, val links: List<Link>? = null, val styles: List<FormattedTextSpanStyle>? = null)
}

data class AdSlotComponent(override val data: AdSlot, override val tags: List<String> = emptyList()) : ComponentEnvelope<AdSlot>()
/**
 * adSystem is required; targets defaults to an empty map when absent.
 */
data class AdSlot(val adSystem: String, val targets: Map<String, String> = emptyMap(), val adType: String? = null)

data class HeadingComponent(override val data: Heading, override val tags: List<String> = emptyList()) : ComponentEnvelope<Heading>()
/**
 * level is kept as a string, not a number.
 */
data class Heading(val text: String? = null, val level: String? = null, val links: List<Link>? = null)

data class SegmentedControlComponent(override val data: SegmentedControl, override val tags: List<String> = emptyList()) : ComponentEnvelope<SegmentedControl>()
data class SegmentedControl(val id: String, val segments: List<Segment> = emptyList())
/**
 * "items" holds a single object, not a list, even though the key is plural.
 */
data class Segment(val items: Items) {
    /**
     * id and index are required; title, label and icon are optional.
     */
    data class Items(val id: String, val index: Int, val title: String? = null, val label: String? = null, val icon: String? = null)
}

/**
 * This has the same payload as CardComponent; only the "stackCard" label tells the two apart.
 */
data class StackCardComponent(override val data: CardData, override val tags: List<String> = emptyList()) : ComponentEnvelope<CardData>()

data class StackComponent(override val data: Stack, override val tags: List<String> = emptyList()) : ComponentEnvelope<Stack>()
/**
 * id is required; axis is a free string.
 */
data class Stack(val id: String, val axis: String? = null, val components: List<ComponentEnvelope<*>> = emptyList())

data class CarouselComponent(override val data: Carousel, override val tags: List<String> = emptyList()) : ComponentEnvelope<Carousel>()
/**
 * id is required; interactions is a list of plain strings and may be null.
 */
data class Carousel(
    val id: String,
    val components: List<ComponentEnvelope<*>> = emptyList(),
    val itemWidth: ItemWidth? = null,
    val visualEffect: String? = null,
    val interactions: List<String>? = null,
)

data class BadgeComponent(override val data: Badge, override val tags: List<String> = emptyList()) : ComponentEnvelope<Badge>()
/**
 * id and text are required, so a badge without either fails to read.
 */
data class Badge(val id: String, val text: String, val accessibilityTitle: String? = null, val icon: String? = null)

/** A component of a type the app does not render. */
data class UnknownComponent(val type: String? = null, override val tags: List<String> = emptyList()) : ComponentEnvelope<Unit>() {
    /**
     * data is a getter, not a constructor property. It is never read from JSON and takes no part
     * in equals, hashCode or copy; only type and tags do.
     */
    override val data: Unit get() = Unit
}
