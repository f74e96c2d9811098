package network

import integrations.IntegrationProvider
import io.reactivex.Observable

class DefaultIntegrationProvider(private val connectivityEvents: Observable<Boolean>) : IntegrationProvider {
    override fun connectivityEvents(): Observable<Boolean> = connectivityEvents
}
