package positions

import java.util.Locale

/** Where a card sits: the one in focus, or one of a list. */
enum class CardPosition { IN_FOCUS, CARD }

fun CardPosition.toEventAttributes(): Pair<String, Any> = "card_position" to name.lowercase(Locale.ENGLISH)
