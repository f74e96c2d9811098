package com.evtetec.libupdate.repository

import com.evtetec.libupdate.model.AppUpdateInfo
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/** The app's own update service. */
interface UpdateRepository {
    /** The update to install, or empty when the running version is the latest. */
    val availableUpdate: Maybe<AppUpdateInfo>
}

/**
 * Reads the latest version from `config/update.json` of the host
 * (`{"versionCode", "versionName", "storeUrl"}`); an update is available when its version code
 * is above the running one.
 */
class RemoteUpdateRepository(
    private val client: OkHttpClient,
    private val baseUrl: () -> String,
    private val runningVersionCode: Int
) : UpdateRepository {
    override val availableUpdate: Maybe<AppUpdateInfo>
        get() = Maybe.fromCallable<AppUpdateInfo> {
            client.newCall(Request.Builder().url(baseUrl() + "config/update.json").build()).execute().use { response ->
                check(response.isSuccessful) { "update: HTTP ${response.code}" }
                val latest = JSONObject(response.body!!.string())
                AppUpdateInfo(latest.getInt("versionCode"), latest.getString("versionName"), latest.getString("storeUrl"))
                    .takeIf { it.versionCode > runningVersionCode }
            }
        }.subscribeOn(Schedulers.io())
}
