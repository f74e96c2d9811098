package com.evtetec.api.unison.component

/**
 * Election components of a feed page (header, balance of power, key races, recent projections,
 * follow a race): the header's [title], [subtitle] and [tooltip], the key races' column [labels],
 * [races], [footer] and [emptyMessage], the recent [projections] and the races [notYetProjected].
 */
data class ElectionData(
    val id: String? = null,
    val title: ElectionText? = null,
    val subtitle: ElectionText? = null,
    val tooltip: ElectionText? = null,
    val url: String? = null,
    val labels: List<ElectionText>? = null,
    val races: List<ElectionRace>? = null,
    val footer: ElectionText? = null,
    val emptyMessage: ElectionText? = null,
    val projections: List<ElectionProjection>? = null,
    val notYetProjected: List<ElectionProjection>? = null,
)

/** A text in a style key of the app's text styles and a colour (`#RRGGBB`, light and dark alike). */
data class ElectionText(val text: String, val style: String? = null, val color: String? = null)

/** A party's share of a race and its colour. */
data class ElectionShare(val value: Float, val color: String)

/** A race of the key races: its texts by column, its shares and its image. */
data class ElectionRace(val labels: List<ElectionText>, val shares: List<ElectionShare> = emptyList(), val image: String? = null)

/** A projection: its status (`projected`, `closed`), header and texts, its date (UTC) and page. */
data class ElectionProjection(
    val status: String? = null,
    val header: List<ElectionText> = emptyList(),
    val texts: List<ElectionText> = emptyList(),
    val date: String? = null,
    val url: String? = null,
    val image: String? = null,
)

data class ElectionHeaderComponent(override val data: ElectionData, override val tags: List<String> = emptyList()) : ComponentEnvelope<ElectionData>()
data class BalanceOfPowerComponent(override val data: ElectionData, override val tags: List<String> = emptyList()) : ComponentEnvelope<ElectionData>()
data class KeyRacesComponent(override val data: ElectionData, override val tags: List<String> = emptyList()) : ComponentEnvelope<ElectionData>()
data class RecentProjectionComponent(override val data: ElectionData, override val tags: List<String> = emptyList()) : ComponentEnvelope<ElectionData>()
data class FollowRaceComponent(override val data: ElectionData, override val tags: List<String> = emptyList()) : ComponentEnvelope<ElectionData>()
