package integrations

import io.reactivex.Observable

/** Tells the app's integrations when the network comes and goes. */
interface IntegrationProvider {
    fun connectivityEvents(): Observable<Boolean>
}
