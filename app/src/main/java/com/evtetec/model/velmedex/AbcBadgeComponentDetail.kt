package com.evtetec.model.velmedex

import com.evtetec.prism.card.ComponentDetail

/**
 * Details of Abc Badge component
 *
 * @param id [String]               Identifier for the component
 * @param primaryText [String]      Text to be displayed
 * @param style [Style]             Style of the badge
 * @param tags [List]               List of tags for the component
 * @param context [Map]             Context related to the component
 */
class AbcBadgeComponentDetail(
    override val id: String,
    val primaryText: String,
    val style: Style,
    override val tags: List<String> = emptyList(),
    private val context: Map<String, String> = mapOf()
) : ComponentDetail.Standard.Custom() {

    /**
     * Style of the badge.
     */
    enum class Style {
        BREAKING_NEWS,
        LIVE,
        PINNED,
        UNKNOWN
    }

    /**
     * Equality covers every field, including the private context, so badges differing only in
     * context are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AbcBadgeComponentDetail) return false

        if (id != other.id) return false
        if (primaryText != other.primaryText) return false
        if (style != other.style) return false
        if (tags != other.tags) return false
        if (context != other.context) return false

        return true
    }

    /**
     * Hashes the same fields as equals, so equal badges always produce equal hash codes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + primaryText.hashCode()
        result = 31 * result + style.hashCode()
        result = 31 * result + tags.hashCode()
        result = 31 * result + context.hashCode()
        return result
    }

    override fun toString(): String =
        "AbcBadgeComponentDetail(id=$id, primaryText=$primaryText, style=$style, tags=$tags, context=$context)"
}
