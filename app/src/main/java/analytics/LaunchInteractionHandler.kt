/*
 * Keeps a notification launch from also being logged as a plain launch: a notification open sends
 * a PUSH launch event and sets a flag, and the next direct or deep-link interaction clears the
 * flag instead of sending.
 */
package analytics

import braze.BrazeNotificationOpenedEvent
import java.util.concurrent.atomic.AtomicBoolean
import mparticle.MParticleReceiver
import telx.TelxContextChain

class LaunchInteractionHandler {
    // Set once a push launch is tracked, so the following launch interaction is skipped.
    val handled = AtomicBoolean(false)

    fun onLaunchInteractionEvent(event: BrazeNotificationOpenedEvent, contextChain: TelxContextChain, receiver: MParticleReceiver) {
        LaunchInteractions.sendLaunchEvent(receiver, contextChain, InteractionType.PUSH,
                event.notification.campaignId,
                event.notification.notificationId?.toString(),
                event.notification.title,
                event.notification.text)
        handled.set(true)
    }

    fun onInteraction(interactionType: InteractionType, contextChain: TelxContextChain, receiver: MParticleReceiver) {
        // getAndSet reads and clears the flag in one atomic step, so each push skips exactly one
        // later interaction.
        if (!handled.getAndSet(false)) {
            LaunchInteractions.sendLaunchEvent(receiver, contextChain, interactionType)
        }
    }
}
