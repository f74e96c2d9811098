package tab

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.fragment.app.Fragment

/** Icon of a tab: one drawable, or one per selection state. */
sealed interface TabIcon {
    data class Static(@DrawableRes val resId: Int) : TabIcon
    data class Stateful(@DrawableRes val selectedResId: Int, @DrawableRes val unselectedResId: Int) : TabIcon
}

enum class TabOrientation { Portrait, Landscape, Unspecified }

enum class TabTheme { FOLLOW_SYSTEM_SETTINGS, DARK, LIGHT }

/**
 * One tab of the home screen. Its screen is a composable or a fragment; a tab whose screen is not
 * built has empty content.
 */
data class Tab(
    val name: String,
    val icon: TabIcon,
    val iconName: String = "",
    val contentType: Content = Content.Compose,
    val orientation: TabOrientation = TabOrientation.Unspecified,
    val theme: TabTheme = TabTheme.FOLLOW_SYSTEM_SETTINGS,
    val fragmentFactory: () -> Fragment = { Fragment() },
    private val content: @Composable () -> Unit = {},
) {
    sealed interface Content {
        data object Compose : Content
        data object Fragment : Content
    }

    @Composable
    fun Content() = content()

    /** The same tab with its icon named by the given key. */
    fun copyWithIcon(iconName: Tab.() -> String): Tab = copy(iconName = iconName())
}
