/*
 * Collects player events and shows a short toast with the reason for each PlayerEvents.Error,
 * ignoring every other event type, so it can be passed straight to a flow's collect.
 */
package app.ui.progress

import android.content.Context
import android.widget.Toast
import events.PlayerEvent
import events.PlayerEvents
import kotlinx.coroutines.flow.FlowCollector

class ErrorToastCollector(
    private val context: Context
) : FlowCollector<PlayerEvent> {

    override suspend fun emit(value: PlayerEvent) {
        when (value) {
            is PlayerEvents.Error -> {
                Toast
                    .makeText(context, "Player Error: ${value.error.reason}", Toast.LENGTH_SHORT)
                    .show()
            }

            else -> {}
        }
    }
}
