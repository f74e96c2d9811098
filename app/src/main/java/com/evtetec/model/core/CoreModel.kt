package com.evtetec.model.core

/** A reference to a content item by id and type, or none. */
sealed class ContentReference<out T> {
    data class Typed<out T>(val id: String, val type: String) : ContentReference<T>()
    object Empty : ContentReference<Nothing>()
}

/** A reference to a content item of scope [T]. */
sealed class ContentReference2<out T> {
    data class Typed<out T>(val id: String, val type: String) : ContentReference2<T>()
    object Empty : ContentReference2<Nothing>()
}

/** The scope an entity belongs to. */
interface EntityScope

/** An image of a section header or footer. */
data class ComponentImage(
    val image: String? = null,
    val title: String? = null,
    val description: String? = null,
)

/** A media item's duration. */
data class DurationBadge(val timestamp: Long)

/** An image or media entity a card shows. */
data class ModelEntity(val id: String, val url: String? = null)

/** A badge telling whether a card is available. */
interface AvailabilityBadge

/** A tag of card metadata. */
interface MetadataTag

/** The id of a projection section: its value and position. */
data class ProjectionSectionId(val value: String, val index: Int)

/** A section of a projection: a segmented control's tab. */
data class ProjectionSection(
    val id: ProjectionSectionId,
    val sections: List<ProjectionSection> = emptyList(),
    val title: String? = null,
    val label: String? = null,
    val icon: String? = null,
)

/** A badge with a name and colours. */
interface Badge2 {
    val name: String
}

/** A contributor's part in a byline. */
interface Contribution

/** A detail tag of a byline. */
interface DetailsTag2

/** A link inside text. */
interface Link

/** A link inside text. */
interface Link2

/** The effect a carousel applies to its items. */
interface VisualEffect2 {
    object Default : VisualEffect2
}

/** A user interaction a component reacts to. */
interface Interaction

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

/** An icon of a list node. */
interface Icon

/** A width and height. */
interface Dimensions

/** Identifies a component for live updates. */
sealed class ComponentId {
    /** The topic a component's updates arrive on. */
    data class Updates(val topic: String) : ComponentId()
}
