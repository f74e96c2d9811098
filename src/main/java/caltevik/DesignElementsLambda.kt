/*
 * Internal wrapper that runs measurer.createDesignElements() first and then the wrapped content,
 * each time it is invoked.
 */
package caltevik

import androidx.compose.runtime.Composable
import androidx.constraintlayout.compose.Measurer

internal class DesignElementsLambda(
    private val measurer: Measurer,
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        measurer.createDesignElements()
        content() // Call the original content
    }
}
