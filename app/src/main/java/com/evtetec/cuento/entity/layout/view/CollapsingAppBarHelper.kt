/*
 * Defines what an entity page's collapsing app bar needs: its height, whether back is offered, the
 * share item for the hero and each action button. It also provides button composables for
 * bookmark, share, back and settings. Action methods return composable lambdas, so a click handler
 * is bound first and the button is drawn only when the caller invokes the lambda inside the bar.
 * The bookmark button turns a Personalization state into either a spinner or one of two icons.
 */
package com.evtetec.cuento.entity.layout.view

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.personalization.Bookmark
import com.evtetec.prism.card.personalization.Personalization
import com.evtetec.share.ShareMenuItem
import com.evtetec.velmedex.R
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.foundation.layout.size
import androidx.compose.ui.unit.dp

/** The actions of an entity page's collapsing app bar: back, bookmark, share and settings, and the bar's height. */
interface CollapsingAppBarHelper {
    /**
     * EntityLayoutScreen composes the back icon only when this is true.
     */
    val canNavigateBack: Boolean
    val appBarHeight: Int

    fun bookmarkAction(bookmarkState: Personalization.State<Bookmark>, onClick: () -> Unit): @Composable () -> Unit

    fun shareAction(onClick: () -> Unit): @Composable () -> Unit

    fun backNavigationAction(onClick: () -> Unit): @Composable () -> Unit

    fun shareMenuItem(header: ComponentData<*>?): ShareMenuItem?

    fun navigateToSettingsAction(onClick: () -> Unit): @Composable () -> Unit
}

/** The bookmark button: a spinner while the change is under way, else the icon of the state. */
@Composable
fun BookmarkAction(bookmarkState: Personalization.State<Bookmark>, onClick: () -> Unit) {
    // Only a Loaded state whose value is bookmarked counts; any other state, or a null value,
    // reads as not bookmarked.
    val bookmarked = (bookmarkState as? Personalization.State.Loaded)?.value?.isBookmarked == true
    // Disabled while Loading, so taps are ignored while the spinner stands in for the icon.
    IconButton(onClick = onClick, enabled = bookmarkState !is Personalization.State.Loading, modifier = Modifier.testTag("entity bookmark")) {
        if (bookmarkState is Personalization.State.Loading) {
            CircularProgressIndicator(Modifier.size(20.dp))
        } else {
            // The drawable and its description switch on the same flag, so what is announced
            // matches what is drawn.
            Icon(
                painterResource(if (bookmarked) R.drawable.entity_ic_bookmarked else R.drawable.entity_ic_bookmark),
                stringResource(if (bookmarked) R.string.entity_bookmarked else R.string.entity_bookmark),
            )
        }
    }
}

@Composable
fun ShareAction(onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = Modifier.testTag("entity share")) {
        Icon(painterResource(R.drawable.entity_ic_share), stringResource(R.string.entity_share))
    }
}

@Composable
fun BackNavigation(onClick: () -> Unit) {
    IconButton(onClick = onClick, modifier = Modifier.testTag("entity back")) {
        Icon(painterResource(R.drawable.entity_ic_back), stringResource(R.string.entity_back))
    }
}

@Composable
fun NavigateToSettingsAction(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(painterResource(R.drawable.entity_ic_settings), stringResource(R.string.entity_settings))
    }
}
