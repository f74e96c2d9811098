/*
 * Builds the composable parts of a collapsing top app bar: its scroll behaviour, circular action
 * buttons for search, back, bookmark, settings and share, its pixel height, and a share menu item.
 * Each button factory returns a composable lambda, so AppTheme colours and resources are read when
 * that lambda is composed, not when the factory is called. scrollBehaviour feeds the pixel value
 * from appBarHeight into collapsingScrollBehavior, so the fixedHeight and tablet/phone rules also
 * shape scrolling. shareMenuItem hands card data to shareMenuItemProvider.
 */
package ui.appbar

import android.util.TypedValue
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import component.CardComponentData
import component.valueOrNull
import componentvalue.Bookmark
import componentvalue.ComponentDataValue
import menu.MenuItem
import progress.ProgressSpinner
import resources.R
import scroll.collapsingScrollBehavior
import share.ShareMenuItemProvider
import theme.AppTheme

/**
 * fixedHeight is in dp, and 0f means the theme's phone or tablet height is used instead.
 */
class CollapsingAppBarHelper(
    override val enabled: Boolean = false,
    val shareMenuItemProvider: ShareMenuItemProvider,
    private val fixedHeight: Float = 0f
) : AppBarHelper {

    /**
     * The returned lambda captures this method's enabled argument, not the enabled property. The
     * top app bar state starts with a zero height offset and offset limit.
     */
    override fun scrollBehaviour(enabled: Boolean): @Composable () -> TopAppBarScrollBehavior = {
        val state = rememberTopAppBarState(initialHeightOffsetLimit = 0f, initialHeightOffset = 0f)
        val height = appBarHeight()
        TopAppBarDefaults.collapsingScrollBehavior(state, { enabled }, height, null)
    }

    /**
     * Draws a circle in the action-button background colour behind the icon and tints the icon
     * with that palette's content colour. settingsItem and shareItem follow the same pattern.
     */
    override fun searchItem(onClick: () -> Unit) = @Composable {
        val nook = AppTheme.colors().appBar().actionButton()
        IconButton(onClick = onClick, modifier = Modifier.background(nook.background(), shape = CircleShape)) {
            Icon(
                ImageVector.vectorResource(R.drawable.appbar_icon_search),
                stringResource(R.string.search),
                tint = nook.content()
            )
        }
    }

    override fun backItem(onClick: () -> Unit) = @Composable {
        val nook = AppTheme.colors().appBar().actionButton()
        val dimens = AppTheme.dimensions().appBar()
        // The button fills the bar's height with navigation padding, but the circle is drawn on
        // the inner Box. This limits the coloured background to navigationIconSize, with the icon
        // centred in it.
        IconButton(
            onClick = onClick,
            modifier = Modifier
                .fillMaxHeight()
                .padding(dimens.navigationPadding())
        ) {
            Box(
                modifier = Modifier
                    .size(dimens.navigationIconSize())
                    .background(color = nook.background(), shape = CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    ImageVector.vectorResource(R.drawable.icon_arrow_back),
                    contentDescription = "Localized description back",
                    tint = nook.content()
                )
            }
        }
    }

    override fun bookmarkItem(
        bookmarkState: ComponentDataValue.ComponentValueType,
        onClick: () -> Unit
    ) = @Composable {
        // This is false when the value is absent or is not a Bookmark, so those states show the
        // unbookmarked icon.
        val isBookmarked = bookmarkState.valueOrNull<Bookmark>()?.isBookmarked() ?: false
        val nook = AppTheme.colors().appBar().actionButton()
        IconButton(
            onClick = onClick,
            modifier = Modifier.background(nook.background(), shape = CircleShape),
            enabled = bookmarkState !is ComponentDataValue.ComponentValueType.Loading
        ) {
            // A Loading state shows a ProgressSpinner in the app bar loader colours. Any other
            // state picks both the drawable and its content description from isBookmarked.
            when (bookmarkState) {
                is ComponentDataValue.ComponentValueType.Loading -> ProgressSpinner(
                    20.dp,
                    2.5.dp,
                    AppTheme.colors().appBar().loader().indicator(),
                    AppTheme.colors().appBar().loader().track()
                )
                else -> {
                    Icon(
                        ImageVector.vectorResource(if (isBookmarked) R.drawable.icon_bookmarked else R.drawable.icon_bookmark),
                        stringResource(if (isBookmarked) R.string.menu_bookmarked else R.string.menu_bookmark),
                        tint = nook.content()
                    )
                }
            }
        }

    }

    override fun settingsItem(onClick: () -> Unit) = @Composable {
        val nook = AppTheme.colors().appBar().actionButton()
        IconButton(onClick = onClick, modifier = Modifier.background(nook.background(), shape = CircleShape)) {
            Icon(
                ImageVector.vectorResource(R.drawable.icon_settings),
                stringResource(R.string.settings),
                tint = nook.content()
            )
        }
    }

    override fun shareItem(onClick: () -> Unit) = @Composable {
        val nook = AppTheme.colors().appBar().actionButton()
        IconButton(onClick = onClick, modifier = Modifier.background(nook.background(), shape = CircleShape)) {
            Icon(
                ImageVector.vectorResource(R.drawable.icon_share),
                stringResource(R.string.menu_share),
                tint = nook.content()
            )
        }
    }

    @Composable
    override fun appBarHeight(): Int {
        val metrics = AppTheme.dimensions().appBar()

        // A non-zero fixed height replaces the theme's phone/tablet height
        val size = if (fixedHeight == 0f) {
            // The tablet flag comes from a boolean resource, so the choice follows the device's
            // resource qualifiers.
            if (booleanResource(R.bool.tablet)) metrics.tabletHeight() else metrics.phoneHeight()
        } else {
            fixedHeight
        }

        // This converts dp to pixels using the current display density, and toInt truncates the
        // result. For example, 57 dp at density 1.75 gives 99.75, which becomes 99 px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            size,
            LocalResources.current.displayMetrics
        ).toInt()
    }

    /**
     * When data is null, this returns null without calling the provider.
     */
    override fun shareMenuItem(data: CardComponentData?): MenuItem? {
        return data?.let { shareMenuItemProvider.menuItem(it) }
    }
}
