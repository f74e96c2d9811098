package com.evtetec.extensions

import android.net.Uri

/** This text as a URI. */
fun String.toUri(): Uri = Uri.parse(this)
