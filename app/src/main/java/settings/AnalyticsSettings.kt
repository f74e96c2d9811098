package settings

import config.VisionConfig

/** The analytics settings that come from the loaded configuration. */
object AnalyticsSettings {
    val bucketing: VisionConfig.Bucketing get() = VisionSettings.getMediaConfig().bucketing
}
