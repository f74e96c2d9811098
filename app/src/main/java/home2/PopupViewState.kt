package home2

/** A popup over the tabs: hidden, or shown with its texts and the tab it points at. */
sealed class PopupViewState {
    data object Hidden : PopupViewState()

    data class Visible(
        val title: String,
        val subtitle: String? = null,
        val primaryButton: String? = null,
        val secondaryButton: String? = null,
        val anchorTabIndex: Int = 0,
        val durationMillis: Long? = null,
    ) : PopupViewState()
}

