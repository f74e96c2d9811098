package playback.shield

import metadata.MediaMetadata

object MediaMetadataFactory {
    /**
     * Every metadata object built here gets format "video".
     */
    private const val VIDEO_TYPE = "video"

    /**
     * Builds video [MediaMetadata] for the given ids, brand, platform and sources.
     */
    fun createMediaMetadata(
        id: String,
        containerId: String,
        brandName: String,
        platform: String,
        sources: Set<String>
    ): MediaMetadata {
        return MediaMetadata(
            id = id,
            format = VIDEO_TYPE,
            platform = platform,
            container = containerId,
            brand = brandName,
            sources = sources
        )
    }

    /**
     * Returns no sources when the flag is set, otherwise "none" and "shield".
     */
    fun sourcesFor(nielsenOptOut: Boolean): Set<String> {
        // A true flag yields an empty set; false yields exactly the two sources "none" and
        // "shield".
        return if (nielsenOptOut) emptySet() else setOf("none", "shield")
    }
}
