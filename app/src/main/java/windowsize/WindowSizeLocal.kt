package windowsize

import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.window.core.layout.WindowWidthSizeClass

/** The width class of the window the app is shown in now. */
object WindowSizeLocal {
    @Suppress("DEPRECATION")
    val current: WindowWidthSizeClass
        @Composable get() = currentWindowAdaptiveInfo().windowSizeClass.windowWidthSizeClass
}
