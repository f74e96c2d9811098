package com.evtetec.model.core

/** A reference to a content item of model class [T] by id, or none. */
sealed class ContentReference<out T> {
    data class Typed<out T>(val contentType: Class<out T>, override val id: String) : ContentReference<T>(), com.evtetec.model.core.Content.Reference<T>

    /** A reference that carries its content. */
    data class Content<out T>(val content: T) : ContentReference<T>()

    /** A reference that carries a model instance built by the mapping. */
    data class Instance<out T>(val instance: T) : ContentReference<T>()

    object Empty : ContentReference<Nothing>()
}

/** The same reference, under the name the card details use. */
typealias ContentReference2<T> = ContentReference<T>

/** The model class of a content item a reference names. */
interface ContentModel

/** The header or footer of a section: its title, subtitle, image, badge and action. */
data class ComponentImage(
    val projection: ProjectionSection?,
    val title: String?,
    val description: String?,
    val logo: ModelEntity?,
    val image: ModelEntity?,
    val availabilityBadge: AvailabilityBadge?,
    val tags: List<String> = emptyList(),
    val footer: SectionFooter? = null,
) {
    fun footer(): SectionFooter? = footer

    /** The header's action section, under the name the group binders read. */
    val projectionSection: ProjectionSection? get() = projection
}

/** A width-to-height ratio; [Default] where the feed gives none. */
sealed class AspectRatio {
    abstract val ratio: Float

    object Default : AspectRatio() {
        override val ratio: Float = 16f / 9f
    }

    data class Fixed(override val ratio: Float) : AspectRatio() {
        companion object {
            /** A fixed 16:9. */
            val Default = Fixed(16f / 9f)
        }
    }
}

/** A media item's duration. */
data class DurationBadge(val timestamp: Long) {
    /** As a badge shows it: `m:ss`, or `h:mm:ss` from an hour (the timestamp is in seconds). */
    val text: String
        get() {
            val hours = timestamp / 3600
            val minutes = timestamp % 3600 / 60
            val seconds = timestamp % 60
            return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds) else "%d:%02d".format(minutes, seconds)
        }
}

/** An image or media entity a card shows. */
data class ModelEntity(val id: String, val url: String? = null)

/** A badge telling whether a card is available: its [type] and the [text] it shows. */
interface AvailabilityBadge {
    val type: AvailabilityBadgeType
    val text: String?
}

enum class AvailabilityBadgeType { LOCAL_RESOURCE, TITLE, SUBSCRIPTION_REQUIRING, FAMILY_BUNDLE }

/** A badge of [type], drawn from [resourceName] or titled [title]. */
data class AvailabilityBadgeModel(override val type: AvailabilityBadgeType, val resourceName: String?, val title: String?) : AvailabilityBadge {
    override val text: String? get() = title
}

/** A tag of card metadata; [text] is what a card shows of it. */
interface MetadataTag {
    val text: String? get() = null
}

/** The id of a projection section: its value and position. */
data class ProjectionSectionId(val value: String, val index: Int)

/** A section of a projection: a segmented control's tab. */
data class ProjectionSection(
    val id: ProjectionSectionId,
    val sections: List<ProjectionSection> = emptyList(),
    val title: String? = null,
    val label: String? = null,
    val icon: String? = null,
    val items: List<ProjectionItem> = emptyList(),
)

/** A badge with a name and colours. */
interface Badge2 {
    val name: String
    val colorPair: ColorPair? get() = null

    /** The badge's icon name; none by default. */
    val icon: String? get() = null

    /** The badge's shown title: its name by default. */
    val title: String? get() = name
}

/** A contributor's part in a byline. */
interface Contribution

/** A detail tag of a byline. */
interface DetailsTag2

data class DetailTagModel(
    val detailUrl: String?,
    val iconUrl: String?,
    val text: String?,
    val backgroundColor: String?,
    val textColor: String?,
) : DetailsTag2

/** A named contributor of a byline. */
data class ContributionModel(val name: String, val role: String?) : Contribution

/** A link inside text. */
interface Link

/** A link inside text. */
interface Link2

/** A link over [length] characters from [index]. */
data class LinkRef(val length: Int, val index: Int, val url: String) : Link, Link2

/** The effect a carousel applies to its items. */
interface VisualEffect2 {
    object Default : VisualEffect2
}

/** A user interaction a component reacts to. */
interface Interaction {
    /** A tap that opens [payload] as [action]. */
    data class Click(val action: String?, val payload: android.net.Uri?) : Interaction
}

/** Which date a date component shows. */
interface DateType {
    object Publication : DateType
}

/** How a date component's date is meant. */
interface DateSemantic {
    object Absolute : DateSemantic
}

/** The level of a heading. */
interface HeadlineLevel {
    object Headline : HeadlineLevel
}

/** An icon of a list node, by the [id] of its drawable. */
interface Icon {
    val id: String
}

/** A width and height. */
interface Dimensions

data class SizeModel(val width: Int, val height: Int) : Dimensions

/** Where a page sits in its feed and how to reach the next one. */
data class PageInfoModel(
    val offset: Int,
    val limit: Int,
    val total: Int,
    val nextUri: String?,
    val nextPage: Int?,
    val previousUri: String?,
)

/** A query parameter a page was read with. */
data class QueryParameter(val key: String, val value: String)

/** The badge a badge component shows. */
data class BadgeModel(override val name: String, override val icon: String? = null) : Badge2

/** The effect a carousel applies: none. */
sealed class VisualEffect : VisualEffect2 {
    object None : VisualEffect()
}

/** A tap on an item. */
object Click : Interaction

/** Content models a reference can name. */
interface SearchResultModel : ContentModel
interface SearchSuggestionModel : ContentModel
interface InterestTagModel : ContentModel

/** Identifies a component for live updates. */
sealed class ComponentId {
    /** The topic a component's updates arrive on. */
    data class Updates(val topic: String) : ComponentId()

    /** The last update a component had: its id, the ids it deleted and the ids it holds. */
    data class Update(val updateId: String, val deletes: List<String>, val ids: List<String>) : ComponentId()
}

/** An interest a card is tagged with: a place, an election, a topic or another tag. */
sealed class InterestTag {
    abstract val name: String
    abstract val id: String

    data class Location(override val name: String, override val id: String) : InterestTag()
    data class Election(override val name: String, override val id: String) : InterestTag()
    data class Topic(override val name: String, override val id: String) : InterestTag()
    data class Other(override val name: String, override val id: String) : InterestTag()
}

/** Builds references to content. */
object ContentRefHelper {
    fun referenceOf(interestTag: InterestTag): ContentReference<InterestTag> = ContentReference.Content(interestTag)
}

/** Where a component sits: its style in the feed, or its alignment. */
sealed class Placement {
    sealed class Style : Placement() {
        object Default : Style()
        object Lead : Style()
        object Inline : Style()
    }

    enum class Alignment { LEFT, CENTER, RIGHT }

    data class Aligned(val alignment: Alignment) : Placement()
}

/** A link a card offers inline: its url, title and type. */
data class ProjectionItem(val url: String, val title: String?, val type: String?) {
    val uri: String get() = url
    val text: String? get() = title
}

/** Where a feed's pages come from: a feed on the host by id, or the downloads on the device. */
sealed class PrinoTiaSource {
    data class Feed(private val id: String) : PrinoTiaSource() {
        fun id(): String = id
    }

    object DownloadSource : PrinoTiaSource()
}

/** A selection of a segmented feed (a segment's id). */
interface PrinoTiaSelection {
    fun id(): String
}

/** A filter of a feed: one option, or a group of options under one key. */
sealed class FilterItem {
    abstract val key: String

    data class FilterOption(override val key: String, val value: String, val selected: Boolean = true, val title: String = value) : FilterItem()

    data class FilterGroup(override val key: String, val options: List<FilterOption>, val title: String = key) : FilterItem()
}
