package com.evtetec.prinotia.telemetry

import com.evtetec.component.personalization.PersonalizationRequest
import com.evtetec.model.core.ContentReference2
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.model.entity.layout.LayoutSection
import com.evtetec.prism.card.ComponentData

/** A feed's page from [source] failed to load. */
data class ContentSourceEvent(val source: PrinoTiaSource)

/** A feed's first page from [source] arrived, [totalCount] components in all. */
data class FeedLoadEvent(val source: PrinoTiaSource, val totalCount: Int)

/** A follow was added or removed: what was told of follows so far is void. */
object FollowRemoveClearEvent

/** The layout section of the feed [namespace] was resolved. */
data class LayoutSectionEvent(val namespace: PrinoTiaSource)

/** The layout section [section] could not be resolved. */
data class LayoutSectionFailedEvent(val section: ContentReference2<LayoutSection>)

/** The user asked for [request] on the content of [reference]. */
data class PersonalizationTelemetryEvent(val reference: ContentReference2<*>?, val request: PersonalizationRequest)

/** What the feed's telemetry tells of the component the user acted on last. */
data class PrinoTiaContext(val componentData: ComponentData<*>?) {
    /** Gathers the context as the user acts. */
    class PrinoTiaContextBuilder {
        private var componentData: ComponentData<*>? = null

        fun componentData(componentData: ComponentData<*>) = apply { this.componentData = componentData }

        fun build() = PrinoTiaContext(componentData)
    }
}
