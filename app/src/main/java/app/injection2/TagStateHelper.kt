package app.injection2

import app.experiments.ExperimentsRepository
import com.evtetec.experiments.api.ExperimentsApi
import experimentation.ExperimentsSource
import io.reactivex.Single
import retrofit2.Retrofit

/** The experiments part of the graph: the user's variants, read from the host's experiments document at [url]. */
class TagStateHelper {
    fun experimentsApi(client: Retrofit): ExperimentsApi = client.create(ExperimentsApi::class.java)

    fun experimentRepository(url: Single<String>, api: ExperimentsApi): ExperimentsSource = ExperimentsRepository(url, api)
}
