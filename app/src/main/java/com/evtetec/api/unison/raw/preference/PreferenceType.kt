/*
 * Lists the kinds of preference, each read and written by Moshi under the name in its Json
 * annotation. For example, READING_LIST maps to "readingList" and LIVE_BLOG maps to "liveblog".
 */
package com.evtetec.api.unison.raw.preference

import com.squareup.moshi.Json

@Suppress("EnumNaming")
internal enum class PreferenceType {
  @Json(name = "issue")
  ISSUE,

  @Json(name = "character")
  CHARACTER,

  @Json(name = "series")
  SERIES,

  @Json(name = "creator")
  CREATOR,

  @Json(name = "readingList")
  READING_LIST,

  @Json(name = "interest")
  INTEREST,

  @Json(name = "topic")
  TOPIC,

  @Json(name = "location")
  LOCATION,

  @Json(name = "article")
  ARTICLE,

  @Json(name = "photo")
  PHOTO,

  @Json(name = "gallery")
  GALLERY,

  @Json(name = "video")
  VIDEO,

  @Json(name = "liveblog")
  LIVE_BLOG,

  @Json(name = "election")
  ELECTION
}
