/*
 * Picks a thumbnail URL: the source keyed by aspectRatioKey, then source(aspectRatio), then
 * fallbackUrl, else an empty string.
 */
package app.media2

import content.AspectRatio
import content.Thumbnail2

fun Thumbnail2?.getThumbnailUrl(
    aspectRatio: AspectRatio = AspectRatio.Default,
): String =
    this?.sources
        ?.find { it.key == this?.aspectRatioKey }
        ?.url
        ?: this?.source(aspectRatio)?.url
        ?: this?.fallbackUrl
        ?: ""
