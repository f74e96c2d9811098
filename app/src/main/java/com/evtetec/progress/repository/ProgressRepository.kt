package com.evtetec.progress.repository

import io.reactivex.Maybe
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** How far the user got in an item. */
data class Progress(val id: String, val position: Long)

interface ProgressRepository {
    /** The saved progress of an item; empty when there is none. */
    fun getProgress(id: String): Maybe<Progress>
}

/** Reads saved progress from the progress service: `{base}progress/{id}.json`, 404 when none is saved. */
class RemoteProgressRepository(private val client: OkHttpClient, private val baseUrl: () -> String) : ProgressRepository {
    override fun getProgress(id: String): Maybe<Progress> = Maybe.fromCallable<Progress> {
        val base = baseUrl().let { if (it.endsWith("/")) it else "$it/" }
        client.newCall(Request.Builder().url("${base}progress/$id.json").build()).execute().use { response ->
            if (response.code == 404) return@fromCallable null
            if (!response.isSuccessful) error("Progress request failed: HTTP ${response.code}")
            val json = JSONObject(response.body!!.string())
            Progress(json.optString("id", id), json.getLong("position"))
        }
    }
}
