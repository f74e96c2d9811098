package feed.theme

import androidx.compose.ui.text.style.TextAlign
import components.ComponentStyles
import components.TitleStyle
import text.TextSpec
import themes.FeedThemes

// Delegates every style to the dark theme, with centered title and body text.
class DarkFeedTheme : ComponentStyles by FeedThemes.dark {
    /**
     * Built from dark typography alone, so the title gets no other fields from the delegated
     * style.
     */
    override val title: TitleStyle =
        TitleStyle(TextSpec(FeedThemes.dark.typography.title, textAlign = TextAlign.Center))
    /**
     * Only the first field of the dark body style is replaced; its other fields carry over.
     */
    override val body = FeedThemes.dark.body.copy(
        TextSpec(FeedThemes.dark.typography.body, textAlign = TextAlign.Center)
    )
}
