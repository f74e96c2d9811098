/*
 * Resolves a layout to a destination reference from its component data, and gives null when the
 * data is missing or has no destination.
 */
package entity

import components.toDestination
import layout.Layout
import navigation.Destination
import navigation.referenceOf

class EntityLayoutResolver : LayoutResolver {
    override fun resolveEntity(layout: Layout): Destination.Reference? {
        val crash = layout.componentData() ?: return null
        return crash.toDestination()?.let { reference ->
            referenceOf(
                reference
            )
        }
    }
}
