package com.evtetec.velmedex.legacy

import android.content.SharedPreferences
import com.evtetec.helper.app.StringHelper
import com.evtetec.velmedex.R

/** What an earlier version of the app left in [sharedPreferences]: its device id, when it kept one. */
class AbcLegacyHelper(private val sharedPreferences: SharedPreferences, private val stringHelper: StringHelper) {
    val legacyDeviceId: String?
        get() = sharedPreferences.getString(stringHelper.getString(R.string.legacy_device_id_key), null)
}
