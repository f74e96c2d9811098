/*
 * Wraps each top-level component in the screen's treatment: a plain background, the
 * surface-variant colour, or an inset rounded surface whose margin comes from the list spacing.
 * The per-component spacing supplies the inner padding and the gap after each component except the
 * last.
 */
package cards.compose.lists

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import card.ComponentData
import component.CardComponentData
import decoration.ContainerDecoration

/**
 * Wraps each top-level component in the screen's treatment: its background (or an inset rounded
 * surface, with the list spacing's margin around it), its padding, and the space after it but the
 * last.
 */
class TopLevelContainerDecorator(
    val screenTreatment: ScreenTreatment,
    val contentPaddingProvider: @Composable () -> ContainerDecoration.SpacingSet,
    val interItemSpacingProvider: (CardComponentData) -> ContainerDecoration.ComponentSpacing,
) : ContentDecorator {

    @Composable
    override fun Decorate(
        component: ComponentData,
        componentIndex: Int,
        topLevelComponents: List<ComponentData>,
        content: @Composable (Int, ComponentData) -> Unit
    ) {
        // Spacing is read for each component, so padding and the gap after it can differ from one
        // component to the next.
        val spacing = interItemSpacingProvider(component)
        val treatment = when (screenTreatment) {
            ScreenTreatment.ScreenTreatmentNoBackground -> Modifier
            ScreenTreatment.ScreenTreatmentSecondaryBackground ->
                Modifier.background(MaterialTheme.colorScheme.surfaceVariant)
            // The margin is applied before the clip and background, so it stays outside the
            // rounded surface; contentPaddingProvider is called only for this treatment.
            ScreenTreatment.ScreenTreatmentInsetPadded ->
                Modifier.padding(contentPaddingProvider().list.margin)
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colorScheme.surface)
        }
        Column(Modifier.fillMaxWidth()) {
            // The treatment comes before the component's padding, so the padding falls inside the
            // background or surface.
            Column(Modifier.fillMaxWidth().then(treatment).padding(spacing.padding)) {
                content(componentIndex, component)
            }
            // With five components, indices 0 to 3 get a gap and index 4 gets none; a single
            // component gets none.
            if (componentIndex < topLevelComponents.lastIndex) Spacer(Modifier.height(spacing.verticalSpace))
        }
    }
}
