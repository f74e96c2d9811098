package composeutil

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager

/** The height the home shell hands down to its tabs' screens. */
val LocalsProvider = compositionLocalOf { 0.dp }

/**
 * Shows a fragment in Compose. The fragment is kept under fragmentId, so coming back to the same id
 * shows the same fragment instead of a new one.
 */
@Composable
fun FragmentContainer(
    modifier: Modifier,
    fragmentManager: FragmentManager,
    factory: () -> Fragment,
    fragmentId: String,
) {
    val containerId = remember(fragmentId) { View.generateViewId() }
    AndroidView(
        modifier = modifier,
        factory = { context ->
            FragmentContainerView(context).apply {
                val fragment = fragmentManager.findFragmentByTag(fragmentId)
                id = fragment?.id?.takeIf { it != View.NO_ID && it != 0 } ?: containerId
                fragmentManager.beginTransaction().apply {
                    if (fragment == null) add(containerId, factory(), fragmentId) else attach(fragment)
                }.commitNowAllowingStateLoss()
            }
        },
        onRelease = {
            fragmentManager.findFragmentByTag(fragmentId)?.let {
                fragmentManager.beginTransaction().detach(it).commitNowAllowingStateLoss()
            }
        },
    )
}

