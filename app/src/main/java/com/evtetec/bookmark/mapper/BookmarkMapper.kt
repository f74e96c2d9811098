package com.evtetec.bookmark.mapper

import com.evtetec.api.unison.raw.preference.Preference
import com.evtetec.model.article.ArticleModelType
import com.evtetec.model.core.Content
import com.evtetec.model.core.ContentModel
import com.evtetec.model.core.ContentReference
import com.evtetec.model.core.GalleryContent2
import com.evtetec.model.media.Video2
import java.util.concurrent.ConcurrentHashMap

/** Converts between the content references the app bookmarks and the preferences the API keeps. */
interface BookmarkMapper {
    fun preferenceConverter(): PreferenceConverter

    /** A reference from a content id and the preference type name of its content. */
    fun referenceFromIdAndType(): (Pair<String, String>) -> Content.Reference<*>

    interface PreferenceConverter {
        fun toReference(): (Preference) -> Content.Reference<*>
        fun toPreference(): (Content.Reference<*>) -> Preference
    }
}

/**
 * Articles, videos and galleries are kept under their preference type names ("article", "video",
 * "gallery"); any other type name stays a plain content reference and is written back as it came.
 */
class DefaultBookmarkMapper : BookmarkMapper, BookmarkMapper.PreferenceConverter {
    private val types: Map<String, Class<out ContentModel>> = mapOf(
        "article" to ArticleModelType::class.java,
        "video" to Video2::class.java,
        "gallery" to GalleryContent2::class.java
    )

    private companion object {
        /** Type names outside the known ones, by content id, shared by every mapper, so they are written back as they came. */
        val otherTypes = ConcurrentHashMap<String, String>()
    }

    override fun preferenceConverter(): BookmarkMapper.PreferenceConverter = this

    override fun referenceFromIdAndType(): (Pair<String, String>) -> Content.Reference<*> = { (id, type) ->
        if (type !in types) otherTypes[id] = type
        ContentReference.Typed(types[type] ?: ContentModel::class.java, id)
    }

    override fun toReference(): (Preference) -> Content.Reference<*> = { referenceFromIdAndType()(it.id to it.type) }

    override fun toPreference(): (Content.Reference<*>) -> Preference = { reference ->
        val contentType = (reference as? ContentReference.Typed<*>)?.contentType
        Preference(reference.id, types.entries.firstOrNull { it.value == contentType }?.key ?: otherTypes[reference.id] ?: "other")
    }
}
