package flags

import config.FeatureConfiguration
import toggles.FeatureFlag

/** Reads a feature's flag: on when its first item is enabled. */
object FeatureFlagHelper {
    fun from(configuration: FeatureConfiguration): FeatureFlag =
        FeatureFlag(configuration.identifier, configuration.items.firstOrNull()?.enabled == true)

    fun isEnabled(flag: FeatureFlag?): Boolean = flag?.enabled == true
}
