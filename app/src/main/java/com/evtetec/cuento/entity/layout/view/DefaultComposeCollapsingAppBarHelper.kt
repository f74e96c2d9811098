/*
 * Supplies a collapsing app bar's actions as composable lambdas that pass click handlers to
 * bookmark, share, back-navigation and settings composables. It also turns an optional header into
 * a share menu item through the injected provider. The default bar height is 56 dp, converted to
 * pixels with the given context's display metrics.
 */
package com.evtetec.cuento.entity.layout.view

import android.content.Context
import android.util.TypedValue
import androidx.compose.runtime.Composable
import com.evtetec.cuento.entity.layout.data.ShareMenuItemProvider
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.personalization.Bookmark
import com.evtetec.prism.card.personalization.Personalization
import com.evtetec.share.ShareMenuItem

/**
 * Default [CollapsingAppBarHelper] whose app bar actions are provided as composable lambdas.
 */
class DefaultComposeCollapsingAppBarHelper(
    override val canNavigateBack: Boolean = false,
    context: Context,
    override val appBarHeight: Int = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            56f,
            context.resources.displayMetrics
        ).toInt(),
    private val shareMenuItemProvider: ShareMenuItemProvider
) : CollapsingAppBarHelper {

    /**
     * The state is captured here and only handed to BookmarkAction when the returned lambda is
     * composed.
     */
    override fun bookmarkAction(
        bookmarkState: Personalization.State<Bookmark>,
        onClick: () -> Unit
    ): @Composable () -> Unit = {
        BookmarkAction(bookmarkState, onClick)
    }

    override fun shareAction(onClick: () -> Unit): @Composable () -> Unit = {
        ShareAction(onClick)
    }

    override fun backNavigationAction(onClick: () -> Unit): @Composable () -> Unit = {
        BackNavigation(onClick)
    }

    /**
     * A null header yields null without calling the provider.
     */
    override fun shareMenuItem(header: ComponentData<*>?): ShareMenuItem? = header?.let {
        shareMenuItemProvider(it)
    }

    override fun navigateToSettingsAction(onClick: () -> Unit): @Composable () -> Unit = {
        NavigateToSettingsAction(onClick)
    }

}
