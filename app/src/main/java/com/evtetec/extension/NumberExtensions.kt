package com.evtetec.extension

/** The number, or 0 when absent. */
fun Int?.orZero(): Int = this ?: 0
