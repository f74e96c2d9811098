package com.evtetec.cuento.cfa.mapping

import android.net.Uri
import com.evtetec.api.unison.component.BodyBehavior
import com.evtetec.api.unison.raw.Image
import com.evtetec.api.unison.raw.prinotia.Card
import com.evtetec.api.unison.raw.prinotia.DetailTag
import com.evtetec.helper.app.DateHelper
import com.evtetec.helper.app.DatePattern
import com.evtetec.model.core.DateSemantic
import com.evtetec.model.core.ModelEntity
import com.evtetec.model.core.Placement
import com.evtetec.model.core.ProjectionItem
import com.evtetec.model.prinotia.DetailTagType
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.velmedex.cfa.model.Actions

/** The values of the app's own components that PrinoTiaToContentFeedMappingKt reads. */

/** The cards of a list; cards that map to nothing are left out. */
fun mapCards(cards: List<Card>?): List<ComponentData<out ComponentDetail>> = cards.orEmpty().mapNotNull { it.toComponentDataCard() }

fun mapThumbnail(image: Image): ModelEntity = image.toImageEntity()

/** What a component's actions open: the tap's URI and the inline links. */
data class ParsedActions(val tapAction: Uri?, val inlineActions: List<ProjectionItem>)

fun parseActions(actions: Actions): ParsedActions =
    ParsedActions(
        tapAction = actions.tap?.url?.let(Uri::parse),
        inlineActions = actions.inlineActions.orEmpty().mapNotNull { link -> link.url?.let { ProjectionItem(it, link.title, link.type) } },
    )

fun parseDateSemantic(semantic: String): DateSemantic = DateSemantic.Absolute

/** "style:lead" and "style:inline" are styles, "align:left|center|right" alignments; anything else the default style. */
fun parsePlacement(style: String?): Placement =
    when (style) {
        "style:lead" -> Placement.Style.Lead
        "style:inline" -> Placement.Style.Inline
        "align:left" -> Placement.Aligned(Placement.Alignment.LEFT)
        "align:center" -> Placement.Aligned(Placement.Alignment.CENTER)
        "align:right" -> Placement.Aligned(Placement.Alignment.RIGHT)
        else -> Placement.Style.Default
    }

fun toBehavior(behavior: BodyBehavior): ComponentDetail.Standard.Body.Behavior? = behavior.toExpandableBody()

/** The detail tag type a feed names; unknown for none or another. */
fun toDetailTagType(type: String?): DetailTagType =
    DetailTagType.entries.firstOrNull { it.type.equals(type, ignoreCase = true) } ?: DetailTagType.UNKNOWN

/** The tag's UTC date in its pattern (the full date, with the time unless [includeTime] is false, by default), here; empty for no date. */
fun DetailTag.toFormattedDate(includeTime: Boolean = true): String =
    value?.let { date ->
        val default = if (includeTime) DatePattern.FULL_MONTH_DAY_YEAR_HOUR_MINUTES else DatePattern.SHORT_MONTH_DAY_YEAR
        DateHelper.formatDate(DatePattern.UTC, pattern?.let(DateHelper::toDatePattern) ?: default, date, true)
    }.orEmpty()
