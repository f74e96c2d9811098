/*
 * Holds up to maxSize players keyed by string and evicts the least recently used one when a put
 * pushes the count past that limit. Eviction and releaseAll do the same cleanup for each player
 * they drop: dispose the holder's disposable, release the player through PlayerReleaser and, if a
 * media id is set, report it to MediaPlayerManager.
 */
package com.evtetec.media.player.creation.repository.manager

import android.util.Log
import com.evtetec.media.player.creation.repository.service.PlayerReleaser
import java.util.LinkedHashMap

class LruPlayerCache(val maxSize: Int) {
    override fun toString(): String {
        return "LruPlayerCache(maxSize = $maxSize, $cache}"
    }

    // Access-ordered so the least recently used entry is evicted first
    private val cache = object : LinkedHashMap<String, CachedPlayer>(0, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, CachedPlayer>): Boolean {
            // Runs after each insert; with maxSize 2, a third put makes size 3, so the least
            // recently accessed entry is dropped.
            val shouldRemove = size > maxSize
            if (shouldRemove) {
                eldest.value.holder.disposable.dispose()
                val player = eldest.value.holder.player
                Log.d("LruPlayerCache", "removeEldestEntry $player")
                PlayerReleaser.release(player)
                eldest.value.mediaId?.let {
                    MediaPlayerManager.getInstance().onPlayerReleased(it)
                }
            }
            return shouldRemove
        }
    }

    /**
     * Drops the entry without disposing or releasing its player; true only if the key was present.
     */
    fun removeKey(key: String) = cache.remove(key) != null

    fun findById(id: String): CachedPlayer? {
        // Scans values without refreshing recency, unlike getByKey, and returns the first matching
        // mediaId.
        return cache.values.firstOrNull {
            it.mediaId == id
        }
    }

    fun findAllContaining(id: String): List<CachedPlayer> {
        return cache.values.filter {
            it.ids.contains(id)
        }
    }

    /**
     * Lookup through the access-ordered map marks the entry as recently used.
     */
    fun getByKey(key: String): CachedPlayer? = cache[key]

    fun put(key: String, value: CachedPlayer) {
        cache[key] = value
    }

    fun releaseAll() {
        cache.forEach {
            val player = it.value

            player.holder.disposable.dispose()
            PlayerReleaser.release(player.holder.player)
            player.mediaId?.let {
                MediaPlayerManager.getInstance().onPlayerReleased(it)
            }
        }
        // Cleared after the loop, since removing entries during iteration would throw.
        cache.clear()
    }

    companion object
}
