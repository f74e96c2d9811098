package services

import android.content.SharedPreferences
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** An interest the user can follow. */
data class Interest(val id: String, val name: String)

/**
 * The interests the host offers (interests/interests.json under [baseUrl]) and the ones the user
 * follows, kept in preferences.
 */
class InterestsService(
    private val client: OkHttpClient,
    private val baseUrl: String,
    private val preferences: SharedPreferences,
) {
    fun interests(): Single<List<Interest>> = Single.fromCallable {
        client.newCall(Request.Builder().url(baseUrl + "interests/interests.json").build()).execute().use { response ->
            val list = JSONObject(response.body!!.string()).getJSONArray("interests")
            (0 until list.length()).map { list.getJSONObject(it).let { interest -> Interest(interest.getString("id"), interest.getString("name")) } }
        }
    }

    fun followed(): Set<String> = preferences.getStringSet(KEY, emptySet()).orEmpty()

    fun setFollowed(id: String, followed: Boolean) {
        preferences.edit().putStringSet(KEY, if (followed) followed() + id else followed() - id).apply()
    }

    private companion object {
        const val KEY = "services.InterestsService.followed"
    }
}
