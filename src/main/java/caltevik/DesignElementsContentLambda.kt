/*
 * Composable wrapper that runs measurer.createDesignElements() and then the wrapped content, on
 * every invocation.
 */
package caltevik

import androidx.compose.runtime.Composable
import androidx.constraintlayout.compose.Measurer

private class DesignElementsContentLambda(
    private val measurer: Measurer,
    private val content: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        measurer.createDesignElements()
        content() // Call the original content
    }
}
