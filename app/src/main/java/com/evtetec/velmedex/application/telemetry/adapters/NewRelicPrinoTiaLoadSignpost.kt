package com.evtetec.velmedex.application.telemetry.adapters

import com.evtetec.velmedex.application.telemetry.beginSignpostWithStandardAttributes
import com.evtetec.prinotia.telemetry.PrinoTiaInitializeEvent
import com.evtetec.prinotia.telemetry.PrinoTiaLoadErrorEvent
import com.evtetec.prinotia.telemetry.PrinoTiaLoadSuccessEvent
import com.evtetec.model.core.PrinoTiaSource
import com.evtetec.telx.MParticleEventAdapter
import com.evtetec.telx.newrelicdirect.NewRelicDirectReceiver
import com.evtetec.breadcrumb.Signpost

/**
 * Only Feed sources are tracked. The feed id is both the signpost key and the endpoint attribute,
 * and the load events below must end the signpost with that same key.
 */
fun createNewRelicDirectAdapterPrinoTiaInitializeEvent(): MParticleEventAdapter<PrinoTiaInitializeEvent, NewRelicDirectReceiver> = MParticleEventAdapter(PrinoTiaInitializeEvent::class.java, NewRelicDirectReceiver::class.java) { event, context, receiver ->
    val source = (event.getSource() as? PrinoTiaSource.Feed)?.id()
    // A non-Feed source opens no signpost, so the matching success or error event is
    // ignored too.
    if(source!=null) {
        receiver.beginSignpostWithStandardAttributes(context, source, "Signpost", "FEED", { put("endpoint",source)})
    }
}

fun createNewRelicDirectAdapterPrinoTiaLoadSuccessEvent(): MParticleEventAdapter<PrinoTiaLoadSuccessEvent, NewRelicDirectReceiver> = MParticleEventAdapter(PrinoTiaLoadSuccessEvent::class.java, NewRelicDirectReceiver::class.java) { event, _, receiver ->
    val source = (event.getSource() as? PrinoTiaSource.Feed)?.id()
    if(source!=null) {
        // The breadcrumb is added before the signpost is ended.
        receiver.addBreadcrumb(source, "FEED-A")
        receiver.endSignpost(source, Signpost.Result.Completed)
    }
}

fun createNewRelicDirectAdapterPrinoTiaLoadContentErrorEvent(): MParticleEventAdapter<PrinoTiaLoadErrorEvent, NewRelicDirectReceiver> = MParticleEventAdapter(PrinoTiaLoadErrorEvent::class.java, NewRelicDirectReceiver::class.java) { event, _, receiver ->
    val source = (event.getSource() as? PrinoTiaSource.Feed)?.id()
    if(source!=null) {
        receiver.addBreadcrumb(source, "FEED-EA")
        // The error result carries the same code as the breadcrumb, so both point at this failure.
        receiver.endSignpost(source, Signpost.Result.Error("FEED-EA"))
    }
}

/**
 * Returns the New Relic adapters for component feed load events.
 */
fun createNewRelicPrinoTiaLoadSignpostAdapters(): Set<MParticleEventAdapter<*, *>> {
    return setOf(
        createNewRelicDirectAdapterPrinoTiaInitializeEvent(),
        createNewRelicDirectAdapterPrinoTiaLoadSuccessEvent(),
        createNewRelicDirectAdapterPrinoTiaLoadContentErrorEvent()

    )
}
