package com.evtetec.media.datasource.model

/**
 * Identifies the authentication type of a MediaItem.
 */
enum class MediaItemAuthenticationType {
    NONE,
    /**
     * Direct represents entitlement via a subscription package.
     */
    DIRECT,
    ISP,
    /**
     * Api name MVPD is used for an ISP
     */
    MVPD,
    /**
     * Open represent free, open, public assets.
     */
    OPEN;


    companion object {

        @JvmStatic
        fun convertToAuthenticationType(value: String?) = findByName(value)

        /**
         * Used to convert Api text of a MediaItem authType to a pre-defined enum type.
         * @param value The api string representing a MediaItem authType
         * @return MediaItemAuthenticationType
         */
        private fun findByName(value: String?): MediaItemAuthenticationType {
            // Case-insensitive match on the enum name, so "mvpd" and "Mvpd" both map to MVPD.
            values().forEach { type ->
                if(type.name.equals(value, true)){
                    return type
                }
            }

            // A null or unrecognised value yields NONE rather than an error.
            return NONE
        }

    }
}
