package com.evtetec.model.prinotia

/** The kind of a card's detail tag. */
enum class DetailTagType(val type: String) {
    DATE("date"), LABEL("label"), COUNT("count"), UNKNOWN("unknown")
}

/** How a detail tag's date is shown. */
enum class DetailTagDateFormat(val format: String) {
    RELATIVE("relative"), ABSOLUTE("absolute")
}
