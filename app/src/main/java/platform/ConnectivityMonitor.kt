package platform

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import io.reactivex.Observable

/** Emits whether a network is available: now, then on each change. */
class ConnectivityMonitor(private val context: Context) {
    fun observe(): Observable<Boolean> = Observable.create { emitter ->
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        emitter.onNext(manager.activeNetwork != null)
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = emitter.onNext(true)
            override fun onLost(network: Network) = emitter.onNext(manager.activeNetwork != null)
        }
        manager.registerDefaultNetworkCallback(callback)
        emitter.setCancellable { manager.unregisterNetworkCallback(callback) }
    }
}
