package com.evtetec.api.unison.component

/**
 * Election components of a feed page (header, balance of power, key races, recent projections,
 * follow a race). Their content has no card model in this build, so only their id is read.
 */
data class ElectionData(val id: String? = null)

data class ElectionHeaderComponent(override val data: ElectionData, override val tags: List<String> = emptyList()) : ComponentEnvelope<ElectionData>()
data class BalanceOfPowerComponent(override val data: ElectionData, override val tags: List<String> = emptyList()) : ComponentEnvelope<ElectionData>()
data class KeyRacesComponent(override val data: ElectionData, override val tags: List<String> = emptyList()) : ComponentEnvelope<ElectionData>()
data class RecentProjectionComponent(override val data: ElectionData, override val tags: List<String> = emptyList()) : ComponentEnvelope<ElectionData>()
data class FollowRaceComponent(override val data: ElectionData, override val tags: List<String> = emptyList()) : ComponentEnvelope<ElectionData>()
