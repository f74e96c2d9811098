package com.evtetec.media.datasource.model

/**
 * SourceVariants of a playback experience.
 */
enum class MediaItemSourceVariant {
    /**
     * Server side ad inserted content which requires a pre-roll creative.
     */
    SSAI_PREROLL;

    companion object {

        /**
         * Used to convert Api text of a source variant to a pre-defined enum type.
         * @param value The api string representing a MediaItem.sourceVariant
         * @return MediaItemSourceVariant?
         */
        @JvmStatic
        fun convertToSourceVariant(value: String?) : MediaItemSourceVariant? = findByName(value)

        /**
         * Match the name of the source variant to one defined in the [MediaItemSourceVariant] enum type.
         * @param value the name of the source variant returned from the api
         * @return MediaItemSourceVariant?
         */
        private fun findByName(value: String?): MediaItemSourceVariant? {
            // Underscores are stripped from both sides before a case-insensitive compare, so
            // "ssaipreroll", "SSAI_PREROLL" and "ssai_Pre_Roll" all match SSAI_PREROLL.
            val trimValue = value?.replace("_", "")
            MediaItemSourceVariant.values().forEach { type ->
                val trimName = type.name.replace("_", "")
                if (trimName.equals(trimValue, true)) {
                    return type
                }
            }

            // Null or unmatched input returns null, unlike the other type converters, which fall
            // back to a default constant.
            return null
        }
    }
}
