package app.injection2

import com.evtetec.api.session.SessionApi
import com.evtetec.cuento.injection.networking.NetworkComponent
import retrofit2.Retrofit

/** The session part of the graph: the session API over the graph's API [Retrofit] client. */
class CoreModule {
    @Suppress("UNUSED_PARAMETER")
    fun sessionApi(config: NetworkComponent, client: Retrofit): SessionApi = client.create(SessionApi::class.java)
}
