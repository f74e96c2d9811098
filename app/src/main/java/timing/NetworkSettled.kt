package timing

/** How long after its start a view's initial resources finished, or why there is no value. */
sealed class NetworkSettled {
    enum class NoValueReason { NO_RESOURCES, NO_INITIAL_RESOURCES, NOT_SETTLED_YET, UNKNOWN }
}

/** How initial resources were told apart. */
enum class NetworkSettledStrategy { CUSTOM, TIME_BASED_DEFAULT, TIME_BASED_CUSTOM }

data class NetworkSettledResult(
    val maxDelay: Long?,
    val resolutionStrategy: NetworkSettledStrategy,
    val reason: NetworkSettled.NoValueReason?
)
