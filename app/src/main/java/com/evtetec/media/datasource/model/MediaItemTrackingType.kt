package com.evtetec.media.datasource.model

/**
 * Data representing tracking platforms (analytics and media measurement).
 */
enum class MediaItemTrackingType {
    CONVIVA,
    COMSCORE,
    HEARTBEAT,
    NIELSEN,
    MPARTICLE,
    UNKNOWN;
    companion object {

        @JvmStatic
        fun convertToMediaItemTrackingType(value: String?) = findByName(value)

        /**
         * Used to convert Api text of a MediaItem trackType to a pre-defined enum type.
         * @param value The api string representing a MediaItem trackType
         * @return MediaItemTrackingType
         */
        private fun findByName(value: String?): MediaItemTrackingType {
            // Exact name match ignoring case; null or any unlisted platform falls back to UNKNOWN
            // instead of throwing.
            values().forEach { type ->
                if(type.name.equals(value, true)){
                    return type
                }
            }

            return UNKNOWN
        }

    }
}
