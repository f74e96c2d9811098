package com.evtetec.experiments.api.model

/** The experiments host's document: `{"experiments": {"variants": {experiment: variant}}}`. */
data class ExperimentsResponse(val experiments: Experiments)

/** The variant of each experiment the user is in; none when the host can't be read. */
data class Experiments(val variants: Map<String, String> = emptyMap())
