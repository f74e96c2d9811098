/*
 * Converts a Transition to and from a JSON object with the keys "duration" and "transition",
 * handing each value to a Moshi adapter for Double or String. Reading gathers both fields in one
 * pass and builds the Transition only after the object closes. It throws if either key is absent
 * or null.
 */
package com.evtetec.api.unison.raw.issue

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [Transition].
 */
internal class TransitionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Transition>() {
  /**
   * The order sets the indices that selectName returns: 0 for "duration" and 1 for "transition".
   * The Kotlin property type is read from and written to the JSON key "transition".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("duration",
      "transition")

  private val durationAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "duration")

  private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  override fun fromJson(reader: JsonReader): Transition {
    var duration: Double? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> duration = durationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        1 -> type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "transition",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked only after endObject, so the whole object is consumed first. For
    // example, {"duration":1.5} reads fully and then fails on the missing type.
    return Transition(
        duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
        type = type ?: throw Util.missingProperty("type", "transition", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Transition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("duration")
    durationAdapter.toJson(writer, value_.duration)
    writer.name("transition")
    typeAdapter.toJson(writer, value_.type)
    writer.endObject()
  }

  override fun toString(): String = buildString(32) {
    append("GeneratedJsonAdapter(").append("Transition").append(')') }
}
