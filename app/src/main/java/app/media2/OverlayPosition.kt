/*
 * Lists the three overlay placements and parses lowercase names into them.
 */
package app.media2

sealed class OverlayPosition {
    data object Bottom : OverlayPosition()

    data object Center : OverlayPosition()

    data object Top : OverlayPosition()
    companion object {
        /**
         * Null or unknown input, such as "Top", yields Top.
         */
        fun fromString(s: String?): OverlayPosition =
            when (s) {
                "bottom" -> Bottom
                "center" -> Center
                "top" -> Top
                else -> Top
            }
    }
}
