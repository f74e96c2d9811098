package com.evtetec.media.playbacksession.shield.service.model

/**
 * Shield Stream Types
 *
 * @property type string representation of the content type
 */
enum class ShieldStreamType(val type: String) {
    HLS("HLS"),
    DASH_WIDEVINE("DASH_WIDEVINE"),
    /**
     * The raw value is "FAIRPLAY", not the constant name, so "FAIRPLAY" maps here and
     * "HLS_FAIRPLAY" falls through to UNKNOWN.
     */
    HLS_FAIRPLAY("FAIRPLAY"),
    UNKNOWN("Unknown");

    companion object {

        /**
         * Retrieve the @link [ShieldStreamType] from the raw string value, if no match is found UNKNOWN is returned
         *
         * @param value string
         * @return [ShieldStreamType]
         */
        @JvmStatic
        fun retrieveStreamType(value: String?): ShieldStreamType {
            return fromValue(value)
        }

        /**
         * from value
         * retrieve the @link [ShieldStreamType] from the raw string value, if no match is found UNKNOWN is returned
         *
         * @param value string
         * @return [ShieldStreamType]
         */
        private fun fromValue(value: String?): ShieldStreamType {
            // Matching ignores case and uses the raw type string. Null or unmatched input gives
            // UNKNOWN, and so does "unknown" itself.
            return values().firstOrNull { it.type.equals(value, ignoreCase = true) } ?: UNKNOWN
        }
    }
}
