package com.evtetec.prism.cards.compose.helper

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.CircleShape
import com.evtetec.model.core.ImageSource
import com.evtetec.model.velmedex.elections.ProjectionImage
import com.evtetec.ui.image.compose.CuentoImage
import com.evtetec.ui.image.compose.ImageOptions

/** How a source asks its image to be drawn; [default] where it names no transform. */
fun ImageSource.toTransform(default: ImageSource.Transform?): ImageSource.Transform? =
    if (this is ImageSource.Url && url.contains("circle")) ImageSource.Transform.Circle else default

/** A projection's image, drawn from [source] with [transform] (circle clips it round). */
@Composable
fun ProjectionImage.Thumbnail(
    modifier: Modifier,
    source: ImageSource,
    transform: ImageSource.Transform?,
    options: ImageOptions = ImageOptions(),
) {
    val shaped = if (transform == ImageSource.Transform.Circle) modifier.clip(CircleShape) else modifier
    CuentoImage(resource = if (source == ImageSource.Default && url != null) ImageSource.Url(url) else source, modifier = shaped, options = options)
}

/** Pads a component by the feed's side margin where [apply]. */
fun Modifier.conditionalPadding(apply: Boolean): Modifier =
    if (apply) then(Modifier.padding(horizontal = 16.dp)) else this
