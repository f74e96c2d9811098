/*
 * Builds a SerializerAdapter that takes its context and Moshi instance directly, creates API
 * classes through the network apiFactory, and loads decoder factories lazily.
 */
package app.injection2

import android.app.Application
import app.network.NetworkComponent
import app.serializer.SerializerAdapter
import app.serializer.SerializerFactory
import dagger.Module
import dagger.Provides
import io.reactivex.Single

@Module
class SerializerModule {
    @Provides
    fun provideSerializer(
        application: Application,
        configurationComponent: AppComponent,
        networkComponent: NetworkComponent
    ): SerializerFactory.Component.Dependencies.Provider = SerializerAdapter(
        context = application,
        decoderFactories = Single.defer {
            // This runs inside Single.defer, so the serializer configuration is read on each
            // subscription, not when the adapter is built.
            configurationComponent.serializerConfiguration().decoderFactories()
        },
        instantiate = { klass ->
            networkComponent.apiFactory().create(klass)
        },
        moshi = networkComponent.moshi()
    )
}
