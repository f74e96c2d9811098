package home2

import android.net.Uri
import tab.Tab

/** One-off effects of the home screen that its host carries out. */
sealed class SideEffect : com.evtetec.mvi.SideEffect {
    /** Back on the back tab: leave the screen. */
    data object Back : SideEffect()
    data class Reselect(val tab: Tab) : SideEffect()
    data class Select(val tab: Tab) : SideEffect()
    /** The tabs are loaded and this one is selected. */
    data class Initialized(val tab: Tab) : SideEffect()
    data class Navigate(val uri: Uri) : SideEffect()
}
