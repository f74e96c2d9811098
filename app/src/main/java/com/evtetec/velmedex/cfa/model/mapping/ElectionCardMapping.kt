/*
 * Turns the data of one election component into a races card, or into null when the data can't
 * make one. A caller passes in the list index, and each builder uses it for a fallback id when the
 * data has no id. The private toLabel converts each election text into a label and uses its color
 * for both members of the ColorPair. The header, key races and recent projections builders share
 * these label and header helpers.
 */
package com.evtetec.velmedex.cfa.model.mapping

import android.net.Uri
import com.evtetec.api.unison.component.ElectionData
import com.evtetec.api.unison.component.ElectionProjection
import com.evtetec.api.unison.component.ElectionText
import com.evtetec.model.core.CardHeader
import com.evtetec.model.core.ColorPair
import com.evtetec.model.core.ImageSource
import com.evtetec.model.core.Interaction
import com.evtetec.model.core.LabelData
import com.evtetec.model.velmedex.elections.Balance
import com.evtetec.model.velmedex.elections.BalanceItem
import com.evtetec.model.velmedex.elections.Election
import com.evtetec.model.velmedex.elections.ElectionEmptyState
import com.evtetec.model.velmedex.elections.ElectionHeader
import com.evtetec.model.velmedex.elections.ElectionImage
import com.evtetec.model.velmedex.elections.KeyRace
import com.evtetec.model.velmedex.elections.Link
import com.evtetec.model.velmedex.elections.NotYetProjected
import com.evtetec.model.velmedex.elections.NotYetProjectedEntry
import com.evtetec.model.velmedex.elections.ProjectionImage
import com.evtetec.model.velmedex.elections.RaceEntity
import com.evtetec.model.velmedex.elections.RecentProjection
import com.evtetec.model.velmedex.elections.RecentProjectionComponent
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import election.ElectionAlerts

/*
 * Election components become the races cards: the header, key races, recent projections and the
 * race to follow (`election.ElectionAlerts`). The balance of power component has no card of its own
 * and gives none, as any component the app does not render.
 */

private fun ElectionText.toLabel(): LabelData = LabelData(text, style, color?.let { ColorPair(it, it) })

/**
 * A header exists only when the data has a title, so a null title drops both the header card and
 * the key races card.
 */
private fun ElectionData.toHeader(): CardHeader? = title?.let {
    // The interactions list holds at most one "open" click, with the url parsed as a Uri. A
    // missing url gives an empty list, not a null one.
    CardHeader(
        primaryParagraph = it.toLabel(),
        secondaryParagraph = subtitle?.toLabel(),
        interactions = listOfNotNull(url?.let { link -> Interaction.Click("open", Uri.parse(link)) }),
        tooltip = tooltip?.toLabel(),
    )
}

/**
 * Without a server id, the id is "electionHeader" followed by the index. For example, a null id at
 * index 3 gives "electionHeader3".
 */
internal fun toElectionHeaderCard(data: ElectionData, index: Int, tags: List<String>): ComponentData<out ComponentDetail>? =
    data.toHeader()?.let { ComponentData.Entry(ElectionHeader(data.id ?: "electionHeader$index", it, tags)) }

internal fun toBalanceOfPowerCard(data: ElectionData, index: Int, tags: List<String>): ComponentData<out ComponentDetail>? = null

internal fun toKeyRacesCard(data: ElectionData, index: Int): ComponentData<out ComponentDetail>? {
    // A key races card can't be built without a header, so data with no title yields null and is
    // left out.
    val header = data.toHeader() ?: return null
    // Missing top-level labels become an empty list, but a missing race list stays null. Each
    // share's color fills both slots of its ColorPair.
    val election = Election(
        id = data.id ?: "keyRaces$index",
        header = header,
        labels = data.labels.orEmpty().map { it.toLabel() },
        races = data.races?.map { race ->
            KeyRace(
                labels = race.labels.map { it.toLabel() },
                balance = Balance(race.shares.map { BalanceItem(it.value, ColorPair(it.color, it.color)) }),
                image = race.image?.let { ElectionImage(ImageSource.Url(it)) },
            )
        },
        footer = data.footer?.toLabel(),
        emptyState = data.emptyMessage?.let { ElectionEmptyState(it.toLabel()) },
    )
    return ComponentData.Entry(election)
}

/**
 * A projection with no url still gets a RaceEntity, whose link is null.
 */
private fun ElectionProjection.entity() = RaceEntity(url?.let { Link(it) })

internal fun toRecentProjectionCard(data: ElectionData, index: Int): ComponentData<out ComponentDetail>? {
    // Only a missing projection list returns null. An empty list still gives a card that has no
    // recent projections.
    val projections = data.projections ?: return null
    // A null status becomes an empty string. The not-yet-projected section is null when the data
    // has none, and it is not an empty section.
    val component = RecentProjectionComponent(
        id = data.id ?: "recentProjections$index",
        recentProjections = projections.map { projection ->
            RecentProjection(
                status = projection.status.orEmpty(),
                entity = projection.entity(),
                headerParagraphs = projection.header.map { it.toLabel() },
                paragraphs = projection.texts.map { it.toLabel() },
                thumbnail = projection.image?.let { ProjectionImage(it) },
                date = projection.date,
            )
        },
        notYetProjected = data.notYetProjected?.let { entries ->
            NotYetProjected(entries = entries.map { NotYetProjectedEntry(it.entity(), it.texts.map { text -> text.toLabel() }) })
        },
    )
    return ComponentData.Entry(component)
}

/**
 * This builder always gives an entry, even with no title (the label is then null). The fallback id
 * is "followRace" followed by the index, for example "followRace2".
 */
internal fun toFollowRaceCard(data: ElectionData, index: Int, tags: List<String>): ComponentData<out ComponentDetail>? =
    ComponentData.Entry(ElectionAlerts(data.id ?: "followRace$index", data.title?.toLabel(), tags))
