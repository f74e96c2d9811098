/*
 * Immutable holder for the app's version, brand, platform and name values.
 */
package app.injection

data class ApplicationConfigurationDependencies(
        val versionId: Int,
        val versionName: String,
        val brandName: String,
        val platform: String,
        val appName: String
)
