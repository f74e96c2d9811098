/*
 * Passes the sort label string through unchanged, typed as a CharSequence.
 */
package com.evtetec.prinotia.view

val SortLabelText: (String) -> CharSequence = { it }
