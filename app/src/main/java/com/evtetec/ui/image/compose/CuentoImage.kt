package com.evtetec.ui.image.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.evtetec.model.core.ImageSource

/** How an image is drawn: its tint. */
data class ImageOptions(val tint: Color = Color.Unspecified)

/**
 * An image of a card. No image loader is in the build, so the image's place shows as a plain
 * placeholder (its tint, or grey) the size the caller gives, named by its source.
 */
@Composable
fun CuentoImage(resource: ImageSource, modifier: Modifier = Modifier, options: ImageOptions = ImageOptions()) {
    val fill = if (options.tint != Color.Unspecified) options.tint else Color(0xFFBDBDBD)
    Box(
        modifier
            .background(fill)
            .semantics { contentDescription = (resource as? ImageSource.Url)?.url ?: "image" }
            .testTag("imagePlaceholder"),
    )
}
