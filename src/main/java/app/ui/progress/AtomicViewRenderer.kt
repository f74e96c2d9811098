/*
 * Turns an AtomicView model into Compose UI by checking its runtime type and handing it to the
 * matching renderer, such as ImageRenderer for image configurations or ProgressIndicatorRenderer
 * for progress indicators. The caller's modifier first goes through a placeholder helper with the
 * optional label and the view's class name, and every renderer receives that derived modifier
 * instead of the raw one.
 */
package app.ui.progress

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import atomic.AtomicView
import atomic.PlaybackRootView
import atomic.PlayerViewConfiguration
import button.ButtonViewConfiguration
import ui.modifiers.ModifierExtensions
import frame.FrameView
import group.GroupView
import image.ImageConfiguration
import label.Label
import progress.ProgressIndicatorStyle
import progress.ProgressIndicatorView
import text.TextConfiguration
import textview.TextView

object AtomicViewRenderer {
    /**
     * The label is used only by the placeholder helper and is never passed to the chosen renderer;
     * the component name can be null because simpleName is null for anonymous classes.
     */
    @Composable
    fun renderAtomicView(
        atomicView: AtomicView,
        modifier: Modifier = Modifier,
        label: String? = null,
    ) {
        // Apply the label and the component name to the modifier
        val finalModifier = ModifierExtensions.applyPlaceholder(
            baseModifier = modifier,
            label = label,
            componentName = atomicView::class.simpleName,
        )

        // Branches are checked top to bottom and the first matching type wins, so a model that
        // implements several of these types is drawn by the earliest branch.
        when (atomicView) {
            is Label -> StickyVideoGroup(atomicView, finalModifier)
            is ImageConfiguration -> ImageRenderer.renderImage(finalModifier, atomicView)
            is GroupView -> UnificationGroup(atomicView, modifier = finalModifier)
            is PlaybackRootView -> PlaybackRootViewRenderer(atomicView, modifier = finalModifier) { }
            is PlayerViewConfiguration -> PlayerView(atomicView, finalModifier)
            is ButtonViewConfiguration -> ButtonView(atomicView, finalModifier)
            is FrameView -> FrameContainer(atomicView, finalModifier)
            is ProgressIndicatorView -> {
                // Progress indicators are rendered according to their style type
                when (atomicView.style().type()) {
                    ProgressIndicatorStyle.Type.CIRCULAR -> {
                        ProgressIndicatorRenderer.renderCircularProgressIndicator(atomicView, finalModifier)
                    }

                    // LINEAR goes to the general renderProgressIndicator function rather than to a
                    // linear-specific one.
                    ProgressIndicatorStyle.Type.LINEAR -> {
                        ProgressIndicatorRenderer.renderProgressIndicator(atomicView, finalModifier)
                    }

                    // SEEK uses the same progress model but draws an expandable seek bar instead
                    // of a plain bar.
                    ProgressIndicatorStyle.Type.SEEK -> {
                        ProgressIndicatorRenderer.renderExpandableSeekBar(atomicView, finalModifier)
                    }
                }
            }

            is TextConfiguration -> TextRenderer.renderText(atomicView, finalModifier)
            is TextView -> TextRendererView.renderTextView(atomicView, finalModifier)
            else -> {
                // No-op for unknown atomic view types
            }
        }
    }
}
