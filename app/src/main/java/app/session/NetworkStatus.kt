/*
 * Wraps Android network-callback registration in an RxJava Observable of Boolean availability
 * flags, deferred so that each subscriber registers and later unregisters its own callback.
 */
package app.session

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import io.reactivex.Observable

private fun formatBearer(token: String): String = "Bearer $token"


/**
 * Reports internet availability over cellular or Wi-Fi. Each subscription registers a callback,
 * and disposing unregisters it.
 */
internal fun connectivityObservable(application: Application): Observable<Boolean> {
    // Looked up once per call, so every subscription to the returned observable shares this
    // manager.
    val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // distinctUntilChanged suppresses repeated capability reports that leave availability
    // unchanged.
    return Observable.defer {
    // Lives inside defer so each subscription gets its own holder, which doOnDispose reads to
    // unregister that callback.
    var callBack: ConnectivityManager.NetworkCallback? = null
    Observable.create<Boolean> { emitter ->
        callBack = CapabilityCallback(emitter)
        // A network matches if it has internet capability and uses either transport. Values reach
        // the emitter only through CapabilityCallback.
        connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
                callBack as ConnectivityManager.NetworkCallback
        )
    }.doOnDispose { callBack?.let { connectivityManager.unregisterNetworkCallback(it) } }
    }
            .distinctUntilChanged()
}
