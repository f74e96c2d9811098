package com.evtetec.media.datasource

/** Where media items come from. */
enum class DataSourceType {
    CFA;

    override fun toString(): String = name.lowercase()
}
