package com.evtetec.velmedex.cfa.model.mapping

import com.evtetec.api.unison.component.ElectionData
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail

/*
 * Election components (header, balance of power, key races, recent projections, follow a race)
 * have no card model in this build: their binders and model come with the cards of the races
 * area. Until then they give no card, as any component the app does not render.
 */

internal fun toElectionHeaderCard(data: ElectionData, index: Int, tags: List<String>): ComponentData<out ComponentDetail>? = null

internal fun toBalanceOfPowerCard(data: ElectionData, index: Int, tags: List<String>): ComponentData<out ComponentDetail>? = null

internal fun toKeyRacesCard(data: ElectionData, index: Int): ComponentData<out ComponentDetail>? = null

internal fun toRecentProjectionCard(data: ElectionData, index: Int): ComponentData<out ComponentDetail>? = null

internal fun toFollowRaceCard(data: ElectionData, index: Int, tags: List<String>): ComponentData<out ComponentDetail>? = null
