/*
 * Holds a breaking-news style component: a badge, text, optional inline projection item,
 * timestamp, optional interest tag and optional tap Uri, plus tags and context. As a CardAction it
 * exposes the interest tag as a content reference, built once at construction. Equality, hashing
 * and toString all cover the same nine constructor values, so two instances are equal only when
 * every one matches, private ones included.
 */
package com.evtetec.model.velmedex

import android.net.Uri
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.InterestTag
import com.evtetec.model.core.ProjectionItem
import com.evtetec.prism.card.CardAction
import com.evtetec.prism.card.ComponentDetail

class AbcBreakingNewsComponentDetail(
    override val id: String,
    val badge: Badge,
    val primaryText: String,
    private val inline: ProjectionItem?,
    private val timestamp: String,
    private val interestTag: InterestTag?,
    val tapAction: Uri? = null,
    override val tags: List<String> = emptyList(),
    private val context: Map<String, String> = mapOf()
) : ComponentDetail.Standard.Custom(), CardAction {
    /**
     * Wraps the interest tag once at construction; a null tag becomes ContentReference.Empty, so
     * callers of contentReference never handle null.
     */
    private val interestTagHolder: ContentReference<*> =
        interestTag?.let { ContentReference.Content(it) } ?: ContentReference.Empty

    /**
     * Returns the same reference on every call, built from the tag given at construction.
     */
    override fun contentReference(): ContentReference<*> = interestTagHolder

    /**
     * Badge being used.
     */
    enum class Badge {
        BREAKING_NEWS,
        DEVELOPING_NEWS,
        WEATHER_ALERT,
        WEATHER_ALERTS
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AbcBreakingNewsComponentDetail) return false

        if (id != other.id) return false
        if (badge != other.badge) return false
        if (primaryText != other.primaryText) return false
        if (inline != other.inline) return false
        if (timestamp != other.timestamp) return false
        if (interestTag != other.interestTag) return false
        if (tapAction != other.tapAction) return false
        if (tags != other.tags) return false
        if (context != other.context) return false

        return true
    }

    /**
     * Folds each field with the usual 31 multiplier in the same order as equals; null optionals
     * contribute 0, so equal objects hash equally.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + badge.hashCode()
        result = 31 * result + primaryText.hashCode()
        result = 31 * result + (inline?.hashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (interestTag?.hashCode() ?: 0)
        result = 31 * result + (tapAction?.hashCode() ?: 0)
        result = 31 * result + tags.hashCode()
        result = 31 * result + context.hashCode()
        return result
    }

    /**
     * Includes private fields such as context, so the output shows every value that equals
     * compares.
     */
    override fun toString(): String =
            "AbcBreakingNewsComponentDetail(" +
                    "id=$id, " +
                    "badge=$badge, " +
                    "primaryText=$primaryText, " +
                    "inline=$inline, " +
                    "timestamp=$timestamp, " +
                    "interestTag=$interestTag, " +
                    "tapAction=$tapAction, " +
                    "tags=$tags, " +
                    "context=$context)"
}
