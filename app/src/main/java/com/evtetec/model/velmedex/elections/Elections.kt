package com.evtetec.model.velmedex.elections

import com.evtetec.model.core.CardHeader
import com.evtetec.model.core.ColorPair
import com.evtetec.model.core.ImageSource
import com.evtetec.model.core.LabelData
import com.evtetec.prism.card.ComponentDetail

/** A width-to-height ratio of an image. */
data class ImageRatio(val aspectRatio: Float)

/** An image of an election card: where it comes from and its ratio, if it has one. */
data class ElectionImage(val source: ImageSource, val aspectRatio: ImageRatio? = null) {
    fun source(): ImageSource = source

    fun aspectRatio(): ImageRatio? = aspectRatio
}

/** One party's share of a race: its value and colour. */
data class BalanceItem(val value: Float, val color: ColorPair)

/** The balance of a race: the parties' shares. */
data class Balance(val items: List<BalanceItem>) {
    fun items(): List<BalanceItem> = items
}

/** A key race: its column labels, balance bar, image and background. */
data class KeyRace(
    val labels: List<LabelData>,
    val balance: Balance,
    val image: ElectionImage? = null,
    val backgroundColor: ColorPair? = null,
) {
    fun labels(): List<LabelData> = labels

    fun balance(): Balance = balance

    fun image(): ElectionImage? = image

    fun backgroundColor(): ColorPair? = backgroundColor
}

/** What a key races card shows when it has no races. */
data class ElectionEmptyState(val message: LabelData, val backgroundColor: ColorPair? = null) {
    fun message(): LabelData = message

    fun backgroundColor(): ColorPair? = backgroundColor
}

/** The key races card of an election: header, column labels, races, footer or empty state. */
data class Election(
    override val id: String,
    val header: CardHeader,
    val labels: List<LabelData>,
    val races: List<KeyRace>?,
    val footer: LabelData? = null,
    val emptyState: ElectionEmptyState? = null,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom() {
    fun header(): CardHeader = header

    fun labels(): List<LabelData> = labels

    fun races(): List<KeyRace>? = races

    fun footer(): LabelData? = footer

    fun emptyState(): ElectionEmptyState? = emptyState
}

/** The header card of an election page. */
data class ElectionHeader(
    override val id: String,
    val header: CardHeader,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom()

/** A race's page: the link a projection or an entry opens. */
data class Link(val url: String)

data class RaceEntity(val link: Link? = null)

/** An image of a projection, with where it is drawn from. */
data class ProjectionImage(val url: String?, val imageSource: ImageSource? = null)

/** A projection of a race: its status ("projected" or "closed"), texts, date and colours. */
data class RecentProjection(
    val status: String,
    val entity: RaceEntity,
    val headerParagraphs: List<LabelData> = emptyList(),
    val paragraphs: List<LabelData> = emptyList(),
    val thumbnail: ProjectionImage? = null,
    val imageTint: ColorPair? = null,
    val date: String? = null,
    val dateColor: ColorPair? = null,
    val dateStyle: String? = null,
    val backgroundColor: ColorPair? = null,
    val dividerColor: ColorPair? = null,
)

/** One race not yet projected: its texts and page. */
data class NotYetProjectedEntry(val entity: RaceEntity, val paragraphs: List<LabelData>)

/** The races not yet projected, shown on demand over the projections. */
data class NotYetProjected(
    val paragraphs: List<LabelData>? = null,
    val entries: List<NotYetProjectedEntry>? = null,
    val backgroundColor: ColorPair? = null,
    val tileColor: ColorPair? = null,
)

/** The recent projections card. */
data class RecentProjectionComponent(
    override val id: String,
    val recentProjections: List<RecentProjection>,
    val notYetProjected: NotYetProjected? = null,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom()
