/*
 * Describes text laid over media: title, subtitle, where the overlay sits, how its text aligns and
 * an optional action label, with value equality so identical contents compare and hash alike.
 */
package app.media2

class MediaOverlayContent(
    val title: String,
    val subtitle: String,
    val overlayPosition: OverlayPosition,
    val overlayTextAlignment: OverlayTextAlignment,
    val actionTitle: String? = null,
) {
    /**
     * Equality covers all five properties, including the two sealed-type choices, whose cases are
     * singleton data objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaOverlayContent) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (overlayPosition != other.overlayPosition) return false
        if (overlayTextAlignment != other.overlayTextAlignment) return false
        if (actionTitle != other.actionTitle) return false
        return true
    }

    /**
     * Only actionTitle can be null here, and it then adds 0 in the last step.
     */
    override fun hashCode(): Int {
        var hash = title.hashCode()
        hash = 31 * hash + subtitle.hashCode()
        hash = 31 * hash + overlayPosition.hashCode()
        hash = 31 * hash + overlayTextAlignment.hashCode()
        hash = 31 * hash + actionTitle.hashCode()
        return hash
    }

    override fun toString(): String {
        val result = "MediaOverlayContent(title=$title, subtitle=$subtitle, " +
        "overlayPosition=$overlayPosition, overlayTextAlignment=$overlayTextAlignment, " +
        "actionTitle=$actionTitle)"
        return result
    }
}
