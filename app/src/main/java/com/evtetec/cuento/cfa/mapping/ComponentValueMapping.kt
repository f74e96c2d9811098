/*
 * Turns raw feed models into card-model data through extension functions. toCardData picks a
 * group, enhanced or regular card from the card's type string, and for groups it recurses into the
 * children. Stacks and variants map their children through toComponentDataSequence. The remaining
 * helpers turn strings into enums, ratios, ids and image entities. Fields the raw card lacks get
 * fixed defaults such as no badges, no progress and the regular style, and every call builds new
 * objects without shared state.
 */
package com.evtetec.cuento.cfa.mapping

import android.net.Uri
import com.evtetec.api.unison.component.Badge
import com.evtetec.api.unison.component.BannerAction
import com.evtetec.api.unison.component.Byline
import com.evtetec.api.unison.component.CardData
import com.evtetec.api.unison.component.Carousel
import com.evtetec.api.unison.component.ComponentEnvelope
import com.evtetec.api.unison.component.Stack
import com.evtetec.api.unison.component.Variant
import com.evtetec.api.unison.raw.Image
import com.evtetec.api.unison.raw.prinotia.Card
import com.evtetec.model.core.AspectRatio
import com.evtetec.model.core.BadgeModel
import com.evtetec.model.core.Click
import com.evtetec.model.core.ComponentImage
import com.evtetec.model.core.ProjectionItem
import com.evtetec.model.core.Contribution
import com.evtetec.model.core.ContributionModel
import com.evtetec.model.core.DateSemantic
import com.evtetec.model.core.DateType
import com.evtetec.model.core.HeadlineLevel
import com.evtetec.model.core.Interaction
import com.evtetec.model.core.ModelEntity
import com.evtetec.model.core.ProjectionSection
import com.evtetec.model.core.ProjectionSectionId
import com.evtetec.model.core.VisualEffect
import com.evtetec.model.prism.ComponentLayout
import com.evtetec.model.prism.GroupStyle
import com.evtetec.model.prism.ItemWidth
import com.evtetec.practical.Axis
import com.evtetec.practical.ContentPosition
import com.evtetec.practical.Distribution
import com.evtetec.prism.card.CardContentTypeParser
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.CardStyle
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.MediaBadge
import com.evtetec.prism.card.StateBadge

/**
 * The values of the feed's components that PrinoTiaToContentFeedMapping turns into card-model
 * values: cards, stacks, variants, carousels, badges, group styles, ratios, images and the small
 * enumerations.
 */

/** A regular or enhanced card, or a group of the cards it holds (titled as the card, its link the header's action). */
fun Card.toCardData(tags: List<String>, context: Map<String, String>): ComponentData<out ComponentDetail>? =
    when (type) {
        "group" -> ComponentData.Card(
            ComponentDetail.Content2.Group(
                id = id,
                cards = cards.orEmpty().mapNotNull { it.toCardData(emptyList(), emptyMap()) },
                header = toGroupHeader(),
                footer = null,
                prismContentConfiguration = ComponentLayout(GroupStyle.Linear(GroupStyle.Orientation.HORIZONTAL), null),
                tags = tags,
                context = context,
            )
        )

        "enhanced" -> ComponentData.Card(toEnhancedDetail(tags, context))

        else -> ComponentData.Card(toRegularDetail(tags, context))
    }

/**
 * A group gets a header only when its title is not blank. When the card has a url, the header's
 * projection is one section indexed 0 under the card's id. That section holds a single item
 * linking to the url, with the subtitle as its title.
 */
private fun Card.toGroupHeader(): ComponentImage? =
    title.takeIf { it.isNotBlank() }?.let { groupTitle ->
        val action = url?.let { ProjectionSection(ProjectionSectionId(id, 0), items = listOf(ProjectionItem(it, subtitle, null))) }
        // Only the title and projection are filled; the description, logo, image and badge stay
        // null.
        ComponentImage(projection = action, title = groupTitle, description = null, logo = null, image = null, availabilityBadge = null)
    }

/**
 * Enhanced cards keep the raw card's inlinePlayable and autoplay flags and carry the content id as
 * a field. The type comes from the content type, and missing content hands the parser an empty
 * string. A missing url is parsed from an empty string rather than left null.
 */
private fun Card.toEnhancedDetail(tags: List<String>, context: Map<String, String>) =
    ComponentDetail.Card.Enhanced(
        id = id,
        primaryText = title,
        availabilityIndicator = "",
        type = CardContentTypeParser.parse(content?.type.orEmpty()),
        detailTags = emptyList(),
        tapAction = Uri.parse(url.orEmpty()),
        mediaBadge = MediaBadge.None,
        cardStyle = CardStyle.Regular(),
        thumbnail = thumbnail?.toImageEntity(),
        metadataTags = emptyList(),
        displayProgress = false,
        purchaseBadge = false,
        titleLogoUrl = "",
        availabilityBadge = null,
        action = null,
        exclusive = false,
        deviceAspectRatio = AspectRatio.Default,
        premium = false,
        inlineInteractive = false,
        inlinePlayable = inlinePlayable,
        tapToPlayInline = false,
        autoplay = autoplay,
        overflowMenu = false,
        continueReading = false,
        followButton = false,
        secondaryText = subtitle.orEmpty(),
        contentId = content?.id,
        tags = tags,
        context = context,
    )

/**
 * Maps a card with no tags and no context; mapCards and the entity page's main card go through it.
 */
fun Card.toComponentDataCard(): ComponentData<out ComponentDetail>? = toCardData(emptyList(), emptyMap())

/**
 * Regular cards show the subtitle as their only detail tag and turn every playback flag off. The
 * content id is not a field here but is appended to the context under CardDataHelper.CONTENT_ID.
 * For example, context {a=1} with content id 42 becomes {a=1, CONTENT_ID=42}. A caller's entry
 * under the same key is replaced.
 */
private fun Card.toRegularDetail(tags: List<String>, context: Map<String, String>) =
    ComponentDetail.Content2.Regular(
        id = id,
        primaryText = title,
        availabilityIndicator = "",
        type = CardContentTypeParser.parse(content?.type.orEmpty()),
        detailTags = listOfNotNull(subtitle),
        tapAction = Uri.parse(url.orEmpty()),
        mediaBadge = MediaBadge.None,
        cardStyle = CardStyle.Regular(),
        thumbnail = thumbnail?.toImageEntity(),
        metadataTags = emptyList(),
        displayProgress = false,
        purchaseBadge = false,
        titleLogoUrl = "",
        availabilityBadge = null,
        action = null,
        exclusive = false,
        deviceAspectRatio = AspectRatio.Default,
        premium = false,
        inlineInteractive = false,
        overflowMenu = false,
        continueReading = false,
        followButton = false,
        inlinePlayable = false,
        autoplay = false,
        tapToPlayInline = false,
        durationBadge = null,
        stateBadge = StateBadge.NONE,
        tags = tags,
        context = context + listOfNotNull(content?.id?.let { CardDataHelper.CONTENT_ID to it }),
    )

/** A stacked card is the card it holds. */
fun CardData.toStackCardData(
    itemWidth: ItemWidth?,
    additionalComponentMapper: ((ComponentEnvelope<*>, Int) -> ComponentData<out ComponentDetail>?)?,
    webViewHtmlDefaultBaseUrl: String,
    index: Int,
): ComponentData<out ComponentDetail>? = card.toCardData(emptyList(), emptyMap())

/** A stack of the components it holds, each filling its share. */
fun Stack.toStackData(
    itemWidth: ItemWidth?,
    additionalComponentMapper: ((ComponentEnvelope<*>, Int) -> ComponentData<out ComponentDetail>?)?,
    webViewHtmlDefaultBaseUrl: String,
    index: Int,
): ComponentData<out ComponentDetail> =
    ComponentDetail.Standard.Stack(
        id = id,
        axis = if (axis.equals("horizontal", ignoreCase = true)) Axis.HORIZONTAL else Axis.VERTICAL,
        content = components.flatMapIndexed { position, component ->
            component.toComponentDataSequence(itemWidth, additionalComponentMapper, webViewHtmlDefaultBaseUrl, position)
                .map { ComponentDetail.Standard.Stack.Content(ContentPosition.START, Distribution.FILL, it) }
                .toList()
        },
    ).let { ComponentData.Standard(it) }

/** The variant shown is the default one: no condition is evaluated on this device. */
fun Variant.toVariantSequence(
    map: (ComponentEnvelope<*>) -> Sequence<ComponentData<out ComponentDetail>>,
): Sequence<ComponentData<out ComponentDetail>> =
    variants.asSequence().filter { it.id == defaultVariantId }.flatMap { map(it.component) }

/**
 * Passes its arguments through unchanged to toComponentDataCarousel.
 */
fun Carousel.toCarouselData(
    additionalComponentMapper: ((ComponentEnvelope<*>, Int) -> ComponentData<out ComponentDetail>?)?,
    webViewHtmlDefaultBaseUrl: String,
    tags: List<String>,
): ComponentData<out ComponentDetail> = toComponentDataCarousel(additionalComponentMapper, webViewHtmlDefaultBaseUrl, tags)

/**
 * A blank id is replaced by the badge's hash code followed by its index, so hash 1234 at index 2
 * gives "12342". The badge is wrapped as ComponentData.Detail, not Standard.
 */
fun Badge.toBadgeData(index: Int): ComponentData<out ComponentDetail> =
    ComponentDetail.Standard.BadgeComponent(
        id = id.ifBlank { "${hashCode()}$index" },
        badge = BadgeModel(text, icon),
        accessibilityTitle = accessibilityTitle,
    ).let { ComponentData.Detail(it) }

/** "grid" and "linear" name their styles; anything else is a list. */
fun String?.toGroupStyle(orientation: String?): GroupStyle {
    // Any orientation other than a case-insensitive "horizontal", null included, is vertical.
    val groupOrientation =
        if (orientation.equals("horizontal", ignoreCase = true)) GroupStyle.Orientation.HORIZONTAL else GroupStyle.Orientation.VERTICAL
    // The style is matched after lowercasing, so "GRID" counts. A null or unknown style gives
    // List, which ignores the orientation.
    return when (this?.lowercase()) {
        "grid" -> GroupStyle.Grid(groupOrientation)
        "linear" -> GroupStyle.Linear(groupOrientation)
        else -> GroupStyle.List
    }
}

/** "16:9" is 16/9; anything that is no such pair is null. */
fun String?.toAspectRatio(): AspectRatio? {
    // The string is split on ':' or 'x', and parts that aren't numbers are dropped. So "16:9" and
    // "4x3" each give two numbers, and "a:16:9" does too once the "a" is dropped.
    val parts = this?.split(':', 'x')?.mapNotNull { it.trim().toFloatOrNull() } ?: return null
    // Exactly two numbers are needed, with a positive second one. "16:9" gives about 1.78, while
    // "16:0" and "16" give null.
    return if (parts.size == 2 && parts[1] > 0f) AspectRatio.Fixed(parts[0] / parts[1]) else null
}

/**
 * A contributor without a name maps to null; the role is passed through as is.
 */
fun Byline.Contributor.toContribution(): Contribution? = name?.let { ContributionModel(it, role) }

/**
 * The url doubles as the id, and the id falls back to an empty string when there is no url while
 * url itself stays null.
 */
fun Image.toPhotoEntity(): ModelEntity = ModelEntity(id = url.orEmpty(), url = url)

/**
 * Images and photos map the same way.
 */
fun Image.toImageEntity(): ModelEntity = toPhotoEntity()

/**
 * Delegates to the raw width's toItemWidth, whose result may be null.
 */
fun com.evtetec.api.unison.raw.prinotia.ItemWidth.toItemWidthModel(): ItemWidth? = toItemWidth()

/**
 * The section always has index 0 and no items, the banner's title and url fill the next two
 * fields, and the last is null.
 */
fun BannerAction.toProjectionSection(): ProjectionSection =
    ProjectionSection(ProjectionSectionId(value = id, index = 0), emptyList(), title, url, null)

/**
 * Every date type string maps to publication, whatever it names.
 */
fun String.toDateType(): DateType = DateType.Publication

/**
 * Every semantic string maps to absolute, as parseDateSemantic does.
 */
fun String.toDateSemantic(): DateSemantic = DateSemantic.Absolute

/** Every level the feed names is shown as a headline. */
fun String?.toHeadlineLevel(): HeadlineLevel? = this?.let { HeadlineLevel.Headline }

/**
 * Every effect string maps to no visual effect.
 */
fun String.toVisualEffect(): VisualEffect = VisualEffect.None

/** A carousel reacts to taps when the feed lists "click". */
fun List<String>?.toInteractions(): List<Interaction> =
    this.orEmpty().filter { it.equals("click", ignoreCase = true) }.map { Click }

/** A filter the page offers: its options, none of them chosen. */
fun com.evtetec.api.unison.component.ContentSiftingInfo.Filter.toFilterItem(): com.evtetec.model.core.FilterItem.FilterGroup =
    com.evtetec.model.core.FilterItem.FilterGroup(
        key = key,
        options = options.map { com.evtetec.model.core.FilterItem.FilterOption(key, it.value, selected = false, title = it.title ?: it.value) },
        title = title ?: key,
    )

/** A view option group the page offers: each option's id is its key and value ([viewOptionId]). */
fun com.evtetec.api.unison.component.ContentSiftingInfo.Filter.toViewOption(): com.evtetec.model.core.ViewOption.Group =
    com.evtetec.model.core.ViewOption.Group(
        key = key,
        options = options.map { com.evtetec.model.core.ViewOption.Option(viewOptionId(key, it.value), key, it.value, it.title ?: it.value) },
    )

/** The id of the view option [value] of [key], as the page's offered and applied view options name it. */
fun viewOptionId(key: String, value: String): String = "$key:$value"
