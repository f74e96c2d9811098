package toolbar

/** The title a screen's toolbar shows. */
sealed class ToolbarTitle {
    data class Literal(val text: String) : ToolbarTitle()
}

/** Gives a screen's toolbar title. */
interface ToolbarTitleProvider {
    fun title(): ToolbarTitle
}
