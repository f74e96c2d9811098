package com.evtetec.following.model

/**
 * Model type to represent distinct follow types.  A follow has a type and a id.
 */
data class Follow(val id: String, val type: Type) {
    /**
     * stringValue is what removeFollow sends to the follow API as the follow's type.
     */
    enum class Type(val stringValue: String) {
        CHARACTER("character"),
        SERIES("series"),
        CREATOR("creator"),
        READING_LIST("readingList"),
        INTEREST("interest"),
        TOPIC("topic"),
        LOCATION("location"),
        ELECTION("election"),
        UNKNOWN("")
    }
}
