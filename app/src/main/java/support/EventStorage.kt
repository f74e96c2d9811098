package support

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The analytics library's database: events logged and not yet dispatched. */
object DatabaseProvider {
    @Volatile
    private var helper: Helper? = null

    /** One database per application instance. */
    fun setInstance(context: Context) {
        val application = context.applicationContext
        if (helper?.context !== application) helper = Helper(application)
    }

    fun database(): SQLiteDatabase = checkNotNull(helper) { "DatabaseProvider.setInstance was not called" }.writableDatabase

    private class Helper(val context: Context) : SQLiteOpenHelper(context, "vision_events.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE events (sequence INTEGER PRIMARY KEY, name TEXT NOT NULL, properties TEXT NOT NULL, created INTEGER NOT NULL)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }
}

/** One stored event: its sequence, name, properties as JSON and when it was logged. */
data class StoredEvent(val sequence: Long, val name: String, val properties: String, val created: Long)

/** Stored events, oldest first; events older than a day are dropped. */
object EventStorage {
    private const val EXPIRY_MS = 24 * 60 * 60 * 1000L

    class Dao {
        fun insert(event: StoredEvent) {
            DatabaseProvider.database().insert("events", null, ContentValues().apply {
                put("sequence", event.sequence)
                put("name", event.name)
                put("properties", event.properties)
                put("created", event.created)
            })
        }

        fun all(): List<StoredEvent> =
            DatabaseProvider.database().query("events", null, null, null, null, null, "sequence").use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor else null }.map {
                    StoredEvent(it.getLong(0), it.getString(1), it.getString(2), it.getLong(3))
                }.toList()
            }

        fun delete(sequence: Long) {
            DatabaseProvider.database().delete("events", "sequence = ?", arrayOf(sequence.toString()))
        }

        fun deleteExpiredEvents() {
            DatabaseProvider.database().delete("events", "created < ?", arrayOf((System.currentTimeMillis() - EXPIRY_MS).toString()))
        }
    }

    private val dao = Dao()

    fun getDao(): Dao = dao

    /** The last sequence stored, so that new events go on from it. */
    fun getLastSequence(context: Context): Long =
        DatabaseProvider.database().rawQuery("SELECT MAX(sequence) FROM events", null).use { if (it.moveToFirst()) it.getLong(0) else 0L }

    fun getEventCount(): Int =
        DatabaseProvider.database().rawQuery("SELECT COUNT(*) FROM events", null).use { if (it.moveToFirst()) it.getInt(0) else 0 }
}
