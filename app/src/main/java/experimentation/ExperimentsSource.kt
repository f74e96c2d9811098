package experimentation

import com.evtetec.experiments.api.model.Experiments
import io.reactivex.Single

/** Where the app's experiment variants come from. */
interface ExperimentsSource {
    fun getExperiments(): Single<Experiments>
}
