package feed.theme

import androidx.compose.ui.text.style.TextAlign
import components.ComponentStyles
import components.TitleStyle
import text.TextSpec
import themes.FeedThemes

// Delegates every style to the light theme, with centered title and body text.
class LightFeedTheme : ComponentStyles by FeedThemes.light {
    /**
     * Built from light typography alone, so the title gets no other fields from the delegated
     * style.
     */
    override val title: TitleStyle =
        TitleStyle(TextSpec(FeedThemes.light.typography.title, textAlign = TextAlign.Center))
    /**
     * Only the first field of the light body style is replaced; its other fields carry over.
     */
    override val body = FeedThemes.light.body.copy(
        TextSpec(FeedThemes.light.typography.body, textAlign = TextAlign.Center)
    )
}
