package home

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/** Colours and text of the home shell, for a light or a dark tab. */
data class ComposeStyle(
    val scaffold: ScaffoldStyle,
    val navigationBar: NavigationBarStyle,
    val tabItem: TabItemStyle,
    val popupStyle: PopupStyle,
    val verticalsPopupStyle: PopupStyle? = null,
) {
    data class ScaffoldStyle(val containerColor: Color)
    data class NavigationBarStyle(val containerColor: Color)
    data class TabItemStyle(
        val labelStyle: TextStyle,
        val selectedColor: Color,
        val unselectedColor: Color,
        val indicatorColor: Color,
    )
    data class PopupStyle(val containerColor: Color, val textColor: Color)
}

fun interface HomeComposeViewStyleProvider {
    fun provide(isDarkMode: Boolean): ComposeStyle
}

/** Dark tabs get light text on near-black; light tabs the reverse. Selection is blue in both. */
class DefaultHomeComposeViewStyleProvider : HomeComposeViewStyleProvider {
    override fun provide(isDarkMode: Boolean): ComposeStyle {
        val background = if (isDarkMode) Color(0xFF121212) else Color.White
        val text = if (isDarkMode) Color.White else Color(0xFF202020)
        return ComposeStyle(
            scaffold = ComposeStyle.ScaffoldStyle(background),
            navigationBar = ComposeStyle.NavigationBarStyle(if (isDarkMode) Color(0xFF1E1E1E) else Color(0xFFF2F2F2)),
            tabItem = ComposeStyle.TabItemStyle(
                labelStyle = TextStyle(fontSize = 12.sp),
                selectedColor = Color(0xFF1565C0),
                unselectedColor = text.copy(alpha = 0.6f),
                indicatorColor = Color(0xFFBBDEFB),
            ),
            popupStyle = ComposeStyle.PopupStyle(Color(0xFF1565C0), Color.White),
        )
    }
}
