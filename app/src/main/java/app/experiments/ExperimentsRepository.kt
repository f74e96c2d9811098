/*
 * Fetches experiments from an API using a URL that itself arrives asynchronously, and falls back
 * to a default value on failure.
 */
package app.experiments

import com.evtetec.experiments.api.ExperimentsApi
import com.evtetec.experiments.api.model.Experiments
import experimentation.ExperimentsSource
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class ExperimentsRepository internal constructor(internal val url: Single<String>, internal val api: ExperimentsApi) : ExperimentsSource {
    /**
     * Times out after 10 seconds and retries once, so there are at most two attempts. Any error
     * that remains yields a default Experiments(), and cache() shares that one result with every
     * later subscriber.
     */
    private val experiments: Single<Experiments> =
        url.flatMap { url -> api.experiments(url) }.map { it.experiments }
                .timeout(10L, TimeUnit.SECONDS)
                .retry(1L)
                .onErrorReturnItem(Experiments())
                .cache()

    override fun getExperiments(): Single<Experiments> = experiments

}
