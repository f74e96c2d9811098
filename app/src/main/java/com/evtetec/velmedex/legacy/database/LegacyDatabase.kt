package com.evtetec.velmedex.legacy.database

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import java.io.Closeable

/**
 * The old app's bookmark database "VelmeDex.db" (table `bookmarks`: `content_id`, `type`), opened
 * read-only on first use.
 */
class LegacyDatabase(private val application: Application) : Closeable {
    private var database: SQLiteDatabase? = null

    private fun database(): SQLiteDatabase = database ?: SQLiteDatabase.openDatabase(
        application.getDatabasePath("VelmeDex.db").path, null, SQLiteDatabase.OPEN_READONLY
    ).also { database = it }

    /** The ids of the bookmarks of [type], in the order they were kept. */
    fun getContentIds(type: String): List<String> =
        database().rawQuery("SELECT content_id FROM bookmarks WHERE type = ? ORDER BY rowid", arrayOf(type)).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList()
        }

    override fun close() {
        database?.close()
        database = null
    }
}
