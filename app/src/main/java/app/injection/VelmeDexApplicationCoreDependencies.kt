/*
 * Groups the third-party keys, client ids, cast flag and Datadog settings into one immutable
 * value.
 */
package app.injection

/**
 * castEnabled is the only field with a default, false, so callers must pass every other value.
 */
data class VelmeDexApplicationCoreDependencies(
        val mParticleApiKey: String,
        val mParticleApiSecret: String,
        val oneIdClientId: String,
        val castEnabled: Boolean = false,
        val taboolaPublisherId: String,
        val datadogConfiguration: DatadogConfiguration) {

    data class DatadogConfiguration(
            val clientToken: String,
            val environmentName: String,
            val applicationId: String?,
            val serviceName: String)
}
