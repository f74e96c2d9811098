/*
 * Turns raw interaction payloads into typed interaction models, choosing generated, direct or menu
 * by the payload's type string. Menus recurse, since their entries go back through toInteraction,
 * and entries of any other type fall back to a direct link. Unset alignment, destructiveness,
 * gesture and presentation strings fall to fixed defaults rather than failing. A missing id is
 * replaced by a fresh random UUID, so such ids differ on every mapping.
 */
package app.mapper

import android.net.Uri
import com.evtetec.api.unison.raw.Interaction
import domain.ActionItem
import domain.InteractionModel
import java.util.UUID

object InteractionMapper {
    /**
     * Returns null for an unrecognised type, and for direct or menu payloads that lack the fields
     * they need; generated payloads always map.
     */
    fun toInteraction(interaction: Interaction): InteractionModel? {
        return when (interaction.type) {
            InteractionModel.Type.GENERATED.value -> toGeneratedInteraction(interaction)
            InteractionModel.Type.DIRECT.value -> toDirectInteraction(interaction)
            InteractionModel.Type.MENU.value -> toMenuInteraction(interaction)
            else -> null
        }
    }

    /**
     * Interactions that map to null are dropped, so the result can be shorter than the input or
     * empty.
     */
    fun toInteractions(interactions: List<Interaction>): List<InteractionModel> =
        interactions.mapNotNull { toInteraction(it) }

    fun toGeneratedInteraction(interaction: Interaction): InteractionModel.Generated =
        InteractionModel.Generated(
            id = interaction.id ?: UUID.randomUUID().toString(),
            destructiveness = toDestructiveness(interaction.destructiveness),
            alignment = toAlignment(interaction.alignment),
            action = when (interaction.gesture) {
                InteractionModel.Gesture.INLINE.value -> InteractionModel.Gesture.INLINE
                InteractionModel.Gesture.SWIPE.value -> InteractionModel.Gesture.SWIPE
                InteractionModel.Gesture.SELECT.value -> InteractionModel.Gesture.SELECT
                else -> InteractionModel.Gesture.TAP
            },
            swipeDirection = toSwipeDirection(interaction)
        )

    fun toDirectInteraction(interaction: Interaction): InteractionModel.Direct? {
        // The whole payload is skipped when actionUrl is null, since a direct interaction needs a
        // URL.
        val actionUrl = interaction.actionUrl ?: return null
        return InteractionModel.Direct(
            id = interaction.id ?: UUID.randomUUID().toString(),
            destructiveness = toDestructiveness(interaction.destructiveness),
            alignment = toAlignment(interaction.alignment),
            url = Uri.parse(actionUrl),
            title = interaction.title,
            subtitle = interaction.subtitle
        )
    }

    fun toMenuInteraction(interaction: Interaction): InteractionModel.Menu? {
        // Returns null when the payload has no sub-interactions or when none of them map, so a
        // menu is never built with an empty action list.
        val interactions = interaction.interactions ?: return null
        val actions = toMenuItems(interactions)
        if (actions.isEmpty()) return null
        return InteractionModel.Menu(
            id = interaction.id ?: UUID.randomUUID().toString(),
            destructiveness = toDestructiveness(interaction.destructiveness),
            alignment = toAlignment(interaction.alignment),
            title = interaction.title,
            subtitle = interaction.subtitle,
            presentation = if (interaction.presentation == InteractionModel.Presentation.INLINE.value) {
                InteractionModel.Presentation.INLINE
            } else {
                InteractionModel.Presentation.SUBMENU
            },
            actions = actions
        )
    }

    // Wraps the item's link in an inline menu holding a single direct action.
    fun toFallbackMenuInteraction(item: ActionItem): InteractionModel.Menu {
        return InteractionModel.Menu(
            id = UUID.randomUUID().toString(),
            destructiveness = InteractionModel.Destructiveness.DESTRUCTIVE,
            alignment = InteractionModel.Alignment.CENTER,
            title = item.title,
            subtitle = item.subtitle,
            presentation = InteractionModel.Presentation.INLINE,
            actions = listOf(
                InteractionModel.Direct(
                    id = UUID.randomUUID().toString(),
                    destructiveness = InteractionModel.Destructiveness.DESTRUCTIVE,
                    alignment = InteractionModel.Alignment.CENTER,
                    url = Uri.parse(item.link?.target?.url.orEmpty()),
                    title = item.title,
                    subtitle = item.subtitle
                )
            )
        )
    }

    /**
     * An entry whose type is unknown but that carries an actionUrl still becomes a direct action.
     * For example, an entry with a null type and a set actionUrl yields a Direct here, while
     * toInteractions would drop that same entry.
     */
    fun toMenuItems(interactions: List<Interaction>): List<InteractionModel> =
        interactions.mapNotNull { toInteraction(it) ?: toDirectInteraction(it) }

    /**
     * Null or unrecognised values fall to ANTI_READING.
     */
    fun toAlignment(value: String?): InteractionModel.Alignment = when (value) {
        InteractionModel.Alignment.LEFT.value -> InteractionModel.Alignment.LEFT
        InteractionModel.Alignment.CENTER.value -> InteractionModel.Alignment.CENTER
        InteractionModel.Alignment.RIGHT.value -> InteractionModel.Alignment.RIGHT
        InteractionModel.Alignment.READING.value -> InteractionModel.Alignment.READING
        else -> InteractionModel.Alignment.ANTI_READING
    }

    /**
     * Only the exact destructive value marks an interaction destructive; everything else, null
     * included, is non-destructive.
     */
    fun toDestructiveness(value: String?): InteractionModel.Destructiveness = when (value) {
        InteractionModel.Destructiveness.DESTRUCTIVE.value -> InteractionModel.Destructiveness.DESTRUCTIVE
        else -> InteractionModel.Destructiveness.NON_DESTRUCTIVE
    }

    // Only swipe gestures carry a direction.
    fun toSwipeDirection(interaction: Interaction): InteractionModel.SwipeDirection {
        return if (interaction.gesture == InteractionModel.Gesture.SWIPE.value) {
            // For a swipe, a missing or unknown direction defaults to RIGHT.
            when (interaction.direction) {
                InteractionModel.SwipeDirection.READING.value -> InteractionModel.SwipeDirection.READING
                InteractionModel.SwipeDirection.ANTI_READING.value -> InteractionModel.SwipeDirection.ANTI_READING
                InteractionModel.SwipeDirection.LEFT.value -> InteractionModel.SwipeDirection.LEFT
                else -> InteractionModel.SwipeDirection.RIGHT
            }
        } else {
            InteractionModel.SwipeDirection.NOT_APPLICABLE
        }
    }
}
