package com.evtetec.prism.cards.compose.helper

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.evtetec.model.core.AspectRatio as ImageRatio
import com.evtetec.model.core.ModelEntity
import com.evtetec.ui.image.compose.ImageConfig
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

/**
 * A card's thumbnail at the ratio of [scheme] (the image asked for at [requestOption]): the
 * image's place with [thumbnailRequest]'s placeholder drawn over it.
 */
@Composable
fun ModelEntity.Thumbnail(
    modifier: Modifier,
    requestOption: ImageRatio,
    scheme: ImageRatio.Fixed,
    thumbnailRequest: ImageConfig,
) {
    Box(modifier.aspectRatio(scheme.ratio).semantics { thumbnailRequest.contentDescription?.let { contentDescription = it } }, contentAlignment = Alignment.Center) {
        CuentoImage(resource = url?.let(ImageSource::Url) ?: ImageSource.Default, modifier = Modifier.fillMaxSize())
        thumbnailRequest.placeholder?.let { placeholder ->
            Icon(painterResource(placeholder.drawable), contentDescription = null, tint = placeholder.tint)
        }
    }
}
