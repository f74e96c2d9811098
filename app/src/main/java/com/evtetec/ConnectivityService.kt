package com.evtetec

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device is on a network, and which kind. */
interface ConnectivityService {
    fun isConnected(): Boolean
    fun isMobileData(): Boolean
    fun isOnline(): Boolean = isConnected()
}

/** Reads the platform's active network. */
class AndroidConnectivityService(context: Context) : ConnectivityService {
    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Suppress("DEPRECATION")
    override fun isConnected(): Boolean = manager.activeNetworkInfo?.isConnected == true

    @Suppress("DEPRECATION")
    override fun isMobileData(): Boolean = manager.activeNetworkInfo?.type == ConnectivityManager.TYPE_MOBILE
}
