/*
 * Maps raw cards into card component data: the card type picks the detail builder, the attributes
 * pick the player layout, and the card's content becomes a typed video reference when it maps to
 * video content.
 */
package app.feed

import com.evtetec.api.unison.component.Updates
import com.evtetec.api.unison.raw.Content
import com.evtetec.api.unison.raw.prinotia.Attributes
import com.evtetec.api.unison.raw.prinotia.Card

import lw.ContentReference
import lw.VideoContent

import app.mapper.toGroupCardDetail
import app.mapper.toRegularCardDetail
import app.mapper.toVideoContent

import sy.CardComponentData
import sy.PlayerLayout

/**
 * A null attributes object or layout gives IMMERSIVE; otherwise PlayerLayout.fromValue decides.
 */
fun toCardStyle(attributes: Attributes?) =
    attributes?.layout?.let { PlayerLayout.fromValue(it) } ?: PlayerLayout.IMMERSIVE

/**
 * Only the regular and group types produce an item; any other type returns null so callers can
 * skip the card.
 */
fun Card.toCardItem(
    updates: Updates?
): CardComponentData? =
    when (type) {
        "regular" -> {
            val cardLayout = toRegularCardDetail(updates = updates)
            val style = toCardStyle(attributes)
            // Without content, a video reference keyed by a fixed value is used instead.
            val contentRef = content?.toContentRef()
                ?: ContentReference.Typed(VideoContent::class.java, String.hashCode().toString())
            CardComponentData.Styled(cardLayout, style, contentRef)
        }
        "group" -> {
            val groupLayout = toGroupCardDetail(updates = updates)
            val style = toCardStyle(attributes)
            // A group takes its content from its first child card; no children or non-video
            // content gives ContentReference.None, not the fallback used for regular cards.
            val content = cards?.firstOrNull()?.content?.toContentRef() ?: ContentReference.None
            CardComponentData.Styled(groupLayout, style, content)
        }
        else -> null
    }

/**
 * Returns null unless toVideoContent yields a value, so only video content becomes a typed
 * reference keyed by the content id.
 */
private fun Content.toContentRef(): ContentReference? =
    this
        .takeIf { it.toVideoContent() != null }
        ?.let { ContentReference.Typed(VideoContent::class.java, it.id) }
