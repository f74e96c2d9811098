/*
 * Creates the Dagger network component from the application, a named cache configuration and the
 * interceptors supplied by the application component.
 */
package app.injection

import android.app.Application
import httpcache.CacheConfiguration
import network.DaggerNetworkComponent
import network.NetworkComponent

class NetworkComponentProvider {

    fun createNetworkComponent(application: Application, serviceSubcomponent: ApplicationComponent)
            : NetworkComponent {
        // Each call builds a new NetworkComponent through the generated factory.
        return DaggerNetworkComponent.factory()
                .create(application,
                        CacheConfiguration("velmedex-okhttp-cache"),
                        serviceSubcomponent.getNetworkInterceptors())
    }

}
