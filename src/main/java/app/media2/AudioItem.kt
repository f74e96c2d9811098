/*
 * Holds one audio entry with its playback id, article metadata and thumbnail, with value equality
 * over all five properties.
 */
package app.media2

import content.ArticleMetadata
import content.Thumbnail2

class AudioItem(
    val id: String,
    val title: String?,
    val playbackId: String?,
    val metadata: ArticleMetadata?,
    val thumbnail: Thumbnail2?,
) {
    override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AudioItem) return false
    if (id != other.id) return false
    if (title != other.title) return false
    if (playbackId != other.playbackId) return false
    if (metadata != other.metadata) return false
    if (thumbnail != other.thumbnail) return false
    return true
    }

    /**
     * Only id is non-null; each null property contributes 0 before the next multiply by 31.
     */
    override fun hashCode(): Int {
        var hash = id.hashCode()
        hash = 31 * hash + title.hashCode()
        hash = 31 * hash + playbackId.hashCode()
        hash = 31 * hash + metadata.hashCode()
        hash = 31 * hash + thumbnail.hashCode()
        return hash
    }

    /**
     * The label reads Audio, not the class name, so logs show Audio(id=...).
     */
    override fun toString(): String {
        val result = "Audio(id=$id, title=$title, playbackId=$playbackId, " +
        "metadata=$metadata, thumbnail=$thumbnail)"
        return result
    }
}
