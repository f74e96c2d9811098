/*
 * Turns connectivity callbacks into a stream of booleans on the given emitter. A network counts as
 * usable only when it reports internet capability over cellular or Wi-Fi, and losing a network
 * always emits false.
 */
package app.session

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import io.reactivex.ObservableEmitter
import reactive.emitNext

internal class CapabilityCallback(private val emitter: ObservableEmitter<Boolean>) :
    ConnectivityManager.NetworkCallback() {

    /**
     * Both checks must pass: a network with internet over some other transport, such as Ethernet,
     * emits false.
     */
    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        emitNext(
            emitter,
            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(
                            NetworkCapabilities.TRANSPORT_WIFI
                    ))
        )
    }

    override fun onLost(network: Network) {
        emitNext(
            emitter,
            false
        )
    }
}
