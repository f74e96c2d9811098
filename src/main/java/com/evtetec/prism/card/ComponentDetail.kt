package com.evtetec.prism.card

import android.net.Uri
import androidx.compose.runtime.Immutable

@Immutable
sealed class ComponentDetail {
    abstract val id: String
    abstract val tags: List<String>

    /**
     * Returns the class of the known detail variant this instance matches first, in the order
     * checked below, or its runtime class when it matches none of them.
     */
    fun detailClass(): Class<out ComponentDetail> {
        // Because the first matching branch wins, a subclass of a listed variant reports that
        // variant's class rather than its own, and reordering the branches changes the result.
        return when (this) {
            is State2.Condensed -> State2.Condensed::class.java
            is State2.Regular -> State2.Regular::class.java
            is State2.Enhanced -> State2.Enhanced::class.java
            is State2.Group -> State2.Group::class.java
            is State2.PlaceholderDetail -> State2.PlaceholderDetail::class.java
            is State2.PlaceholderDetail.PlaceholderAlt -> State2.PlaceholderDetail.PlaceholderAlt::class.java
            is State2.Other -> State2.Other::class.java
            else -> this::class.java
        }
    }

    @Immutable
    sealed class State2 : ComponentDetail() {

        /**
         * Condensed card detail.
         */
        data class Condensed(
            override val id: String,

            val primaryText: String,

            val availabilityIndicator: String,

            val type: CardContentType,

            val detailTags: List<String>,

            /**
             * The destination URL or deeplink for tap actions.
             */
            val tapAction: Uri,

            val mediaBadge: MediaBadge,

            val cardStyle: CardStyle,

            override val tags: List<String> = emptyList(),

            val context: Map<String, String> = emptyMap()
         ) : State2()
    }
}
