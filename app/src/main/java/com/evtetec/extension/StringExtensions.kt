package com.evtetec.extension

/** Null for a null or empty string, else the string. */
fun String?.nullIfEmpty(): String? = if (isNullOrEmpty()) null else this
