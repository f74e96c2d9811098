package com.evtetec.prinotia.data

/** Which page of a feed the view asks for: the first page of [feedId], or the one [key] names. */
sealed class PageRequest {
    data class Initial(val feedId: String) : PageRequest()

    data class NonInitial(val key: String) : PageRequest()
}
