package metadata

/** What the playback session reports about the media it plays. */
data class MediaMetadata(
    val id: String,
    val format: String,
    val platform: String,
    val container: String,
    val brand: String,
    val sources: Set<String>
)
