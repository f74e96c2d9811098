package com.evtetec.api.unison.raw

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/** A photo of the content API: its image, title and caption. */
data class Photo(
    val id: String? = null,
    val image: Image? = null,
    val title: String? = null,
    val caption: String? = null,
)

/** The photo API's answer (also the body of its error answers): the photo and what it carries beside it. */
data class PhotoResponse(
    val photo: Photo,
    val associated: Associated = Associated(),
)

/** A gallery of the content API: its title and its photos, by reference. */
data class GalleryContent(
    val id: String,
    val title: String? = null,
    val photos: List<Content> = emptyList(),
)

/** The gallery API's answer: the gallery and the entities (its photos) it carries beside it. */
data class GalleryResponse(
    val content: GalleryContent,
    val associated: Associated = Associated(),
)

/** Reads and writes a [PhotoResponse] in the form the code generator gives its adapters; the photo goes through [moshi]. */
class PhotoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PhotoResponse>() {
    private val options = JsonReader.Options.of("photo", "associated")
    private val photoAdapter: JsonAdapter<Photo> =
        moshi.newBuilder().add(KotlinJsonAdapterFactory()).build().adapter(Photo::class.java, emptySet(), "photo")
    private val associatedAdapter: JsonAdapter<Associated> =
        moshi.newBuilder().add(KotlinJsonAdapterFactory()).build().adapter(Associated::class.java, emptySet(), "associated")

    override fun toString(): String = "GeneratedJsonAdapter(PhotoResponse)"

    override fun fromJson(reader: JsonReader): PhotoResponse {
        var photo: Photo? = null
        var associated: Associated? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> photo = photoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("photo", "photo", reader)
                1 -> associated = associatedAdapter.fromJson(reader) ?: throw Util.unexpectedNull("associated", "associated", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PhotoResponse(
            photo = photo ?: throw Util.missingProperty("photo", "photo", reader),
            associated = associated ?: Associated(),
        )
    }

    override fun toJson(writer: JsonWriter, value: PhotoResponse?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("photo")
        photoAdapter.toJson(writer, value.photo)
        writer.name("associated")
        associatedAdapter.toJson(writer, value.associated)
        writer.endObject()
    }
}
