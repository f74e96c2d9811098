package toggles

import toggles.FeatureFlag

/** A feature is on when its flag exists and is enabled. */
class FeatureToggle(private val flag: FeatureFlag?) {
    fun isEnabled(): Boolean = flag?.enabled == true
}
