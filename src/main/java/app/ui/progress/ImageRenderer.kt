/*
 * Draws an image model as a thumbnail in Compose. When the spec has no thumbnail, nothing is
 * drawn. Otherwise image parameters and callbacks are built from the ImageSpec, kept in remember
 * keyed on that spec, and passed to renderImageContent inside an ImageContainer sized by the
 * configuration. renderImageContent adds layout and accessibility settings to the container's
 * inner modifier, then calls ThumbnailImage.render. createImageParams and createImageCallbacks are
 * plain functions that turn style, painter and interaction specs into the loader's parameter and
 * callback objects.
 */
package app.ui.progress

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import atomic.toAlignment
import atomic.toColor
import ui.modifiers.ModifierExtensions
import common.ThumbnailImage
import common.toContentScale
import common.toPainterSource
import common.toTooltip
import image.ImageConfiguration
import image.ImageSpec
import imageloading.ImageCallbacks
import imageloading.ImageParameters
import media.Thumbnail
import media.ThumbnailPlaceholder

object ImageRenderer {
    /**
     * The early return runs before either remember call, so a configuration without a thumbnail
     * builds no parameters or callbacks and draws no container.
     */
    @Composable
    fun renderImage(
        modifier: Modifier = Modifier,
        imageConfiguration: ImageConfiguration,
    ) {
        // Only render image if we have a thumbnail
        val thumbnail = imageConfiguration.imageSpec().thumbnail() ?: return

        // Remember keys are compared with equals, so whether a new spec instance reuses the cached
        // parameters depends on how ImageSpec defines equality.
        remember(imageConfiguration.imageSpec()) {
            createImageParams(imageConfiguration.imageSpec())
        }.let { imageParams ->
            remember(imageConfiguration.imageSpec()) {
                createImageCallbacks(imageConfiguration.imageSpec())
            }.let { imageCallbacks ->
                ImageContainer(
                    layoutSizeConfiguration = imageConfiguration.layoutSizeConfiguration(),
                    modifier = modifier,
                ) { innerModifier ->
                    renderImageContent(
                        imageConfiguration = imageConfiguration,
                        thumbnail = thumbnail,
                        params = imageParams,
                        callbacks = imageCallbacks,
                        innerModifier = innerModifier,
                    )
                }
            }
        }
    }

    /**
     * Accessibility is applied to the result of the layout step, so it receives a modifier that
     * already carries the layout configuration.
     */
    @Composable
    private fun renderImageContent(
        imageConfiguration: ImageConfiguration,
        thumbnail: Thumbnail,
        params: ImageParameters,
        callbacks: ImageCallbacks,
        innerModifier: Modifier,
    ) {
        // Apply the layout and accessibility configurations
        val enhancedModifier = ModifierExtensions
            .applyLayoutConfiguration(
                baseModifier = innerModifier,
                layoutConfiguration = imageConfiguration.layoutConfiguration(),
            ).let { modifierWithLayout ->
                ModifierExtensions.applyAccessibilityWithDefaults(
                    baseModifier = modifierWithLayout,
                    accessibility = imageConfiguration.accessibility(),
                )
            }

        // A thumbnail with no placeholder of its own falls back to ThumbnailPlaceholder.Default;
        // display options are read from the spec's style here, not from params.
        ThumbnailImage.render(
            thumbnail = thumbnail,
            modifier = enhancedModifier,
            placeholderId = thumbnail.placeholder() ?: ThumbnailPlaceholder.Default,
            displayOptions = imageConfiguration.imageSpec().style().displayOptions(),
            params = params,
            callbacks = callbacks,
        )
    }

    /**
     * Not composable, so it can run inside remember. Optional inputs stay optional: a missing
     * pulsating color becomes Color.Unspecified, and a missing placeholder or error painter stays
     * null.
     */
    fun createImageParams(imageSpec: ImageSpec): ImageParameters {
        val alignment = toAlignment(imageSpec.style().alignment())
        val contentScale = toContentScale(imageSpec.style().contentScale())
        val alpha = imageSpec.style().alpha()
        val colorFilter = imageSpec.style().colorFilterEnabled()
        val pulsatingColor = imageSpec.style().pulsatingColor()?.let { colorSpec ->
            toColor(colorSpec)
        } ?: Color.Unspecified

        // Create placeholder and error painters
        val placeholderPainter = imageSpec.painters().placeholder()?.let { painterSpec ->
            toPainterSource(painterSpec)
        }
        val errorPainter = imageSpec.painters().error()?.let { painterSpec ->
            toPainterSource(painterSpec)
        }

        return ImageParameters(
            alignment = alignment,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter,
            errorPainter = errorPainter,
            placeholderPainter = placeholderPainter,
            pulsatingColor = pulsatingColor,
        )
    }

    /**
     * A missing gradient painter leaves onGradientReady null; click and long-click handlers are
     * passed through unchanged, and only the tooltip spec is converted.
     */
    fun createImageCallbacks(imageSpec: ImageSpec): ImageCallbacks {
        val onGradientReady = imageSpec.painters().gradient()?.let { painterSpec ->
            toPainterSource(painterSpec)
        }
        val onClick = imageSpec.interaction().onClick()
        val onLongClick = imageSpec.interaction().onLongClick()
        val onTooltip = toTooltip(imageSpec.interaction().tooltip())

        return ImageCallbacks(
            onClick = onClick,
            onGradientReady = onGradientReady,
            onLongClick = onLongClick,
            onTooltip = onTooltip,
        )
    }
}
