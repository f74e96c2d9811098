package com.evtetec.gallery.data

import java.io.Serializable

/** One image a gallery opens with: where it is, its caption and title. */
data class ImageAsset(val url: String, val caption: String? = null, val title: String? = null) : Serializable
