package com.evtetec.configuration.feature.catalog.data

import android.app.Application
import java.io.File

/** One document kept in a file of the app's cache dir. */
internal class FileCache(private val application: Application, private val file: File) {
    /** The document parsed, or null when there is none or it can't be read. */
    fun <T> read(parse: (String) -> T?): T? = synchronized(this) {
        runCatching { if (file.exists()) parse(file.readText()) else null }.getOrNull()
    }

    fun write(document: String) = synchronized(this) {
        file.parentFile?.mkdirs()
        File(file.path + ".tmp").apply { writeText(document) }.renameTo(file)
        Unit
    }
}
