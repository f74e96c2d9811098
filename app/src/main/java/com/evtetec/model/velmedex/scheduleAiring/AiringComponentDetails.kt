/*
 * Models two schedule cards: a programme on air now, and a programme to come that fills the
 * ScheduleAiring contract. Code that walks the schedule can therefore ask such an entry for its
 * title, time and liveness.
 */
package com.evtetec.model.velmedex.scheduleAiring

import com.evtetec.model.core.ModelEntity
import com.evtetec.prism.card.ComponentDetail

/** A programme on air now. */
data class AiringLiveNowComponentDetail(
    override val id: String,
    val title: String,
    val image: ModelEntity?,
    val darkVariant: Boolean,
    override val tags: List<String> = emptyList(),
) : ComponentDetail.Standard.Custom()

/** A programme to come, with its time ([subtitle]). */
data class ScheduledAiringComponentDetail(
    override val id: String,
    override val title: String,
    val subtitle: String,
    val darkVariant: Boolean,
    override val tags: List<String> = emptyList(),
) : ScheduleAiring() {
    override fun isLive(): Boolean = false

    /**
     * The time is the subtitle text as given, with no parsing or formatting here.
     */
    override fun time(): String = subtitle
}
