/*
 * Maps an audio channel count to one of three buckets; the two thresholds and the bucket values
 * are read from the bucketing settings on every call.
 */
package media

import settings.AnalyticsSettings

internal abstract class MediaBucketing {

    companion object {

        fun toBucket(audioChannels: Double): Long {
            // Truncates toward zero, so 5.9 channels compares as 5.
            val channels = audioChannels.toLong()
            return when {
                // Below the lower threshold
                channels < AnalyticsSettings.bucketing.lowerThreshold() -> AnalyticsSettings.bucketing.belowBucket()
                // Between the thresholds, inclusive
                channels in AnalyticsSettings.bucketing.lowerThreshold() .. AnalyticsSettings.bucketing.upperThreshold() -> AnalyticsSettings.bucketing.withinBucket()
                // Above the upper threshold
                else -> AnalyticsSettings.bucketing.aboveBucket()
            }
        }
    }
}
