/*
 * Resolves which PlayerLayout a card uses from the layout name in its platform data, and for
 * stacked cards from style tags. determineCardFormat is the entry point: it maps the name, then
 * refines CLIENT by window width and STACKED by tags. Every tag check goes through one private
 * helper that merges the card's own tags with a string list stored under additionalTags. The cast
 * to PlatformData throws ClassCastException for any other data type.
 */
package velmedex.providers

import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import cards.CardComponent2
import cards.CardComponentData
import cards.PlayerLayout

/******* Common Functions  *******/

@Composable
fun determineCardFormat(
      componentData: CardComponentData,
      windowWidthSizeClass: WindowWidthSizeClass
): PlayerLayout {
      // The layout name in the card data picks the format; "client" leaves it to the window width
      val playerName = (componentData.data as CardComponent2.Data.PlatformData).presentation.layout
      val playerLayout = PlayerLayout.fromName(playerName ?: "client")

      return when (playerLayout){
            PlayerLayout.CLIENT -> determineClientCardFormat(windowWidthSizeClass)
            // Only an explicit STACKED layout gets tag refinement. A CLIENT card that resolves to
            // STACKED on a wide window is returned as plain STACKED without its tags being
            // checked.
            PlayerLayout.STACKED -> determineStackedCardFormat(componentData)
            else -> playerLayout
      }
}


fun determineClientCardFormat(windowWidthSizeClass: WindowWidthSizeClass): PlayerLayout {
      return when (windowWidthSizeClass) {
            WindowWidthSizeClass.Compact -> PlayerLayout.INLINE
            else -> PlayerLayout.STACKED
      }
}

fun determineStackedCardFormat(componentData: CardComponentData): PlayerLayout  {
      // The checks run in this order, so a card tagged both style:livePlayerEPG and style:carousel
      // becomes LIVE_PLAYER_EPG.
      return when {
            componentData.isLivePlayerEpg() -> PlayerLayout.LIVE_PLAYER_EPG
            componentData.isShowsModule() -> PlayerLayout.SHOWS_MODULE
            componentData.isCarouselStacked() -> PlayerLayout.CAROUSEL_STACKED
            componentData.isStackedHero() -> PlayerLayout.STACKED_HERO
            else -> PlayerLayout.STACKED
      }
}

private fun CardComponent2.hasAdditionalTag(style: String): Boolean {
      // additionalTags counts only if it is a list whose every element is a String. A list such as
      // ["style:carousel", 3] is ignored as a whole, leaving only the card's own tags. A missing
      // key adds nothing.
      val tags = sequenceOf(
            this.tags,
            (
                  (customData["additionalTags"]
                        ?.let { it as? List<*> })
                        ?.takeIf { items -> items.all { it is String } }
                        ?: emptyList()
                  )
      )
            .flatten()
      return style in tags
}

/******* Carousel Stacked  *******/
fun CardComponentData.isCarouselStacked(): Boolean {
    return data.hasCarouselStyle()
}

fun CardComponent2.hasCarouselStyle(): Boolean {
    return hasAdditionalTag(
          style = "style:carousel"
    )
}

/******* Live Player  *******/
fun CardComponentData.isLivePlayerEpg(): Boolean {
    return data.hasLivePlayerEpgStyle()
}

fun CardComponent2.hasLivePlayerEpgStyle(): Boolean {
    return hasAdditionalTag(
          style = "style:livePlayerEPG"
    )
}

/*********Shows Module  *********/
fun CardComponentData.isShowsModule(): Boolean {
    return data.hasShowsModuleStyle()
}

fun CardComponent2.hasShowsModuleStyle(): Boolean {
    return hasAdditionalTag(
          style = "style:showsModule"
    )
}

/******* Stacked Hero  *******/
fun CardComponentData.isStackedHero(): Boolean {
    return data.hasStackedHeroStyle()
}

fun CardComponent2.hasStackedHeroStyle(): Boolean {
    return hasAdditionalTag(
          style = "style:stackedHero"
    )
}
