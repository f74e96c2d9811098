package com.evtetec.model.media

/** Where a lead media's overlay image sits. */
enum class MediaOverlayPosition(val value: String) {
    TOP("top"), CENTER("center"), BOTTOM("bottom");

    companion object {
        /** The position named [value]; bottom where none or an unknown one is named. */
        fun fromValue(value: String?): MediaOverlayPosition = entries.firstOrNull { it.value == value } ?: BOTTOM
    }
}

/** The shape of a lead media. */
enum class MediaAspectRatio(val value: String) {
    WIDE("16:9"), SQUARE("1:1"), PORTRAIT("9:16");

    companion object {
        /** The ratio named [value]; wide where none or an unknown one is named. */
        fun fromValue(value: String?): MediaAspectRatio = entries.firstOrNull { it.value == value } ?: WIDE
    }
}

/** The text over a lead media. */
data class MediaOverlayDetail(
    val headline: String,
    val blurb: String,
    val imagePosition: MediaOverlayPosition,
    val aspectRatio: MediaAspectRatio,
    val deeplinkTitle: String? = null,
)
