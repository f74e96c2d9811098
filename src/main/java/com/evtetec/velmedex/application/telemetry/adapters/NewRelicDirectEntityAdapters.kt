/*
 * Turns entity layout success and render-error events into New Relic breadcrumbs and signpost
 * ends, keyed by the identified layout's id. Both adapters take their state from the context
 * chain, not from the event itself. They leave the signpost open whenever an extended player
 * context is in that chain.
 */
package com.evtetec.velmedex.application.telemetry.adapters

import com.evtetec.velmedex.extendedplayer.injection.ExtendedPlayerContext
import com.evtetec.breadcrumb.Signpost
import com.evtetec.cuento.entity.layout.EntityLayoutState
import com.evtetec.cuento.entity.layout.telemetry.EntityLayoutContext
import com.evtetec.cuento.entity.layout.telemetry.EntityLayoutLoadContentErrorEvent
import com.evtetec.cuento.entity.layout.telemetry.EntityLayoutLoadSuccessEvent
import com.evtetec.telx.MParticleEventAdapter
import com.evtetec.telx.TelxContextChain
import com.evtetec.telx.newrelicdirect.NewRelicDirectReceiver

/**
 * Returns the New Relic adapters for entity layout events.
 */
fun createNewRelicDirectEntityAdapters(): Set<MParticleEventAdapter<*, *>> {
    return setOf(
        createNewRelicEntityLoadSuccessEvent(),
        createNewRelicEntityLoadContentErrorEvent()
    )
}

/**
 * The event payload is ignored. Only the first EntityLayoutContext and the first
 * ExtendedPlayerContext found in the chain are used, and nothing is reported when no such layout
 * context exists.
 */
fun createNewRelicEntityLoadContentErrorEvent(): MParticleEventAdapter<EntityLayoutLoadContentErrorEvent, NewRelicDirectReceiver> =
    MParticleEventAdapter(
        EntityLayoutLoadContentErrorEvent::class.java,
        NewRelicDirectReceiver::class.java
    ) { _, context: TelxContextChain, receiver ->
        val contentContext = context.filterIsInstance<EntityLayoutContext>().firstOrNull()
        // Reads the state straight from the context, whereas the success adapter goes through the
        // context's view model.
        val output = contentContext?.getLayoutState()
        val mediaContext = context.filterIsInstance<ExtendedPlayerContext>().firstOrNull()
        // Only an Identified state carries an id to key the breadcrumb and the signpost, so any
        // other state, or a null one, makes the event a no-op.
        if (output is EntityLayoutState.Identified) {
            receiver.addBreadcrumb(output.getId(), "renderError")
            // With an extended player in the chain, only the breadcrumb is added and the signpost
            // is left open here.
            if (mediaContext == null) {
                // A render error still ends the signpost as Completed, so the renderError
                // breadcrumb is the only mark of the failure.
                receiver.endSignpost(output.getId(), Signpost.Result.Completed)
            }
        }
    }

/**
 * Follows the error adapter step for step, but marks the layout with a viewDidAppear breadcrumb.
 */
fun createNewRelicEntityLoadSuccessEvent(): MParticleEventAdapter<EntityLayoutLoadSuccessEvent, NewRelicDirectReceiver> =
    MParticleEventAdapter(
        EntityLayoutLoadSuccessEvent::class.java,
        NewRelicDirectReceiver::class.java
    ) { _, context: TelxContextChain, receiver ->
        val contentContext = context.filterIsInstance<EntityLayoutContext>().firstOrNull()
        // Null when the context or its view model is absent, and null fails the Identified check
        // below.
        val contentOutput = contentContext?.getViewModel()?.getLayoutState()
        val mediaContext = context.filterIsInstance<ExtendedPlayerContext>().firstOrNull()
        if (contentOutput is EntityLayoutState.Identified) {
            receiver.addBreadcrumb(contentOutput.getId(), "viewDidAppear")
            if (mediaContext == null) {
                receiver.endSignpost(contentOutput.getId(), Signpost.Result.Completed)
            }
        }
    }
