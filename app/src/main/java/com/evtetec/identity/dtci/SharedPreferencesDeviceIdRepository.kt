package com.evtetec.identity.dtci

import android.content.SharedPreferences
import com.evtetec.identity.core.DeviceInstallIdRepository
import java.util.UUID

/** The installation's id, made once and kept in [preferences]. */
class SharedPreferencesDeviceIdRepository(private val preferences: SharedPreferences) : DeviceInstallIdRepository {
    override fun installId(): String = preferences.getString(DEVICE_ID, null)
        ?: UUID.randomUUID().toString().also { preferences.edit().putString(DEVICE_ID, it).apply() }

    private companion object {
        const val DEVICE_ID = "com.evtetec.velmedex.deviceId"
    }
}

/** The id a session token was issued to, as a [DeviceIdStore]. */
typealias AuthenticationIdProvider = DeviceIdStore
