/*
 * Lists the two overlay text alignments and parses lowercase names into them.
 */
package app.media2

sealed class OverlayTextAlignment {
    data object Center : OverlayTextAlignment()

    data object Leading : OverlayTextAlignment()
    companion object {
        /**
         * Null or unknown input yields Leading.
         */
        fun fromString(s: String?): OverlayTextAlignment = when (s) {
            "center" -> Center
            "leading" -> Leading
            else -> Leading
        }
    }
}
