package com.evtetec.helper.activity

import android.Manifest

/** A runtime permission a screen asks the user for. */
sealed class PermissionRequestHelper(val permission: String) {
    object Notifications : PermissionRequestHelper(Manifest.permission.POST_NOTIFICATIONS)
}
