package com.evtetec.prinotia.view.compose

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.evtetec.actions.ContentAction
import com.evtetec.prinotia.overflow.OverflowComponentDetail
import com.evtetec.prinotia.view.PrinoTiaIntent
import com.evtetec.prism.card.CardDataHelper
import com.evtetec.prism.card.ComponentData
import com.evtetec.prism.card.ComponentDetail
import com.evtetec.prism.card.personalization.BookmarkPersonalization
import com.evtetec.prism.card.personalization.FollowPersonalization
import com.evtetec.prism.card.personalization.HideProgressPersonalization
import com.evtetec.prism.card.personalization.Personalization
import com.evtetec.prism.card.personalization.ProgressCompletePersonalization
import com.evtetec.velmedex.R

/** What the user did to a card: saved in their list, finished, progress hidden. */
@Composable
internal fun CardMarks(component: ComponentData<*>) {
    val saved = loaded(component, BookmarkPersonalization)?.isBookmarked == true
    val finished = loaded(component, ProgressCompletePersonalization)?.isComplete == true
    val hidden = loaded(component, HideProgressPersonalization)?.isHidden == true
    if (saved) Text(stringResource(R.string.feed_saved), style = MaterialTheme.typography.labelSmall, modifier = Modifier.testTag("card_saved"))
    if (finished) Text(stringResource(R.string.feed_finished), style = MaterialTheme.typography.labelSmall, modifier = Modifier.testTag("card_finished"))
    if (hidden) Text(stringResource(R.string.feed_progress_hidden), style = MaterialTheme.typography.labelSmall, modifier = Modifier.testTag("card_progress_hidden"))
}

/** The follow toggle of a tag card: follows it, or stops following it. */
@Composable
internal fun FollowButton(component: ComponentData<*>, dispatch: (PrinoTiaIntent) -> Unit) {
    val state = CardDataHelper.personalizationState(component, FollowPersonalization) as? Personalization.State.Loaded ?: return
    val followed = state.value.isFollowed
    TextButton(
        onClick = { dispatch(if (followed) PrinoTiaIntent.RemoveFollowIntent(component) else PrinoTiaIntent.AddFollowIntent(component)) },
        modifier = Modifier.testTag("card_follow"),
    ) { Text(stringResource(if (followed) R.string.feed_following else R.string.feed_follow)) }
}

/** The card's overflow button: it asks for the card's overflow menu, which the screen shows. */
@Composable
internal fun CardOverflow(component: ComponentData<*>, dispatch: (PrinoTiaIntent) -> Unit) {
    TextButton(onClick = { dispatch(PrinoTiaIntent.OverflowMenuIntent(component)) }, modifier = Modifier.testTag("card_overflow")) {
        Icon(painterResource(R.drawable.feed_overflow_icon), contentDescription = stringResource(R.string.feed_more_options))
        Text(stringResource(R.string.feed_more))
    }
}

/** The title of [component]'s overflow menu: the card's title. */
internal fun overflowMenuTitle(component: ComponentData<*>): String = (component.detail as? ComponentDetail.Content2.Regular)?.primaryText.orEmpty()

/**
 * Runs the overflow entry [detail] chosen in [component]'s menu: the list, progress, a download, or,
 * closing the menu, sharing through [start] or opening the content's page.
 */
internal fun chooseOverflowEntry(
    detail: OverflowComponentDetail,
    component: ComponentData<*>,
    dispatch: (PrinoTiaIntent) -> Unit,
    start: (Intent) -> Unit,
) {
    when (val action = detail.action) {
        ContentAction.ADD_BOOKMARK, ContentAction.REMOVE_BOOKMARK -> dispatch(PrinoTiaIntent.UpdateBookmarkIntent(component))
        ContentAction.DOWNLOAD -> dispatch(PrinoTiaIntent.DownloadIntent(component))
        ContentAction.MARK_INCOMPLETE -> dispatch(PrinoTiaIntent.MarkProgressCompletedIntent(component))
        ContentAction.MARK_COMPLETED -> dispatch(PrinoTiaIntent.RemoveProgressIntent(component))
        ContentAction.HIDE_PROGRESS -> dispatch(PrinoTiaIntent.HideProgressIntent(component))
        ContentAction.SHARE -> {
            dispatch(PrinoTiaIntent.DismissIntent)
            shareIntent(component)?.let(start)
        }
        is Uri -> {
            dispatch(PrinoTiaIntent.DismissIntent)
            start(Intent(Intent.ACTION_VIEW, action))
        }
        else -> dispatch(PrinoTiaIntent.DismissIntent)
    }
}

/** The chooser that shares the card's title and link. */
private fun shareIntent(component: ComponentData<*>): Intent? {
    val detail = component.detail as? ComponentDetail.Content2.Regular ?: return null
    val send = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, detail.primaryText)
        .putExtra(Intent.EXTRA_TEXT, detail.tapAction.toString())
    return Intent.createChooser(send, detail.primaryText)
}

/** Asks whether the content of [component] may download over mobile data; yes downloads it anyway. */
@Composable
internal fun MobileDataDownloadDialog(component: ComponentData<*>?, dispatch: (PrinoTiaIntent) -> Unit) {
    if (component == null) return
    AlertDialog(
        onDismissRequest = { dispatch(PrinoTiaIntent.DismissIntent) },
        title = { Text(stringResource(R.string.feed_mobile_data_title)) },
        text = { Text(stringResource(R.string.feed_mobile_data_message)) },
        confirmButton = {
            TextButton(onClick = { dispatch(PrinoTiaIntent.DownloadIntent(component, ignoreMobileDataSettings = true)) }) {
                Text(stringResource(R.string.feed_mobile_data_download))
            }
        },
        dismissButton = { TextButton(onClick = { dispatch(PrinoTiaIntent.DismissIntent) }) { Text(stringResource(R.string.feed_mobile_data_cancel)) } },
    )
}

/** Asks the user for [permission] once; the download goes on whatever the answer. */
@Composable
internal fun PermissionRequest(permission: String?, requested: () -> Unit) {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    LaunchedEffect(permission) {
        if (permission != null) {
            launcher.launch(permission)
            requested()
        }
    }
}

private fun <T> loaded(component: ComponentData<*>, key: Personalization.Key<T>): T? =
    (CardDataHelper.personalizationState(component, key) as? Personalization.State.Loaded)?.value
