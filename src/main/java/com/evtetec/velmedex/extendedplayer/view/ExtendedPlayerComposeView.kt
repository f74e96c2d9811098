/*
 * Renders the extended player screen as a Compose MVI view: a player with overflow, playlist,
 * cast, fullscreen and navigation controls, a metadata block, and an entity layout fragment below
 * it, hosted through view binding. Intents reach the MVI base through viewActionSubject, which
 * actions() exposes. Back presses from the relay finish the activity, while NavigationAction items
 * from the player view model navigate back. Each time the Box content composes, a
 * picture-in-picture event built from viewState goes to pictureInPictureSubject. The overflow menu
 * is drawn only outside picture-in-picture.
 */
package com.evtetec.velmedex.extendedplayer.view

import android.app.Activity
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.evtetec.velmedex.core.CoreBooleans
import com.evtetec.velmedex.core.CoreStrings
import com.evtetec.velmedex.core.databinding.ExtendedPlayerComposeEntityLayoutBinding
import com.evtetec.velmedex.extendedplayer.viewmodel.ExtendedPlayerIntent
import com.evtetec.velmedex.extendedplayer.viewmodel.ExtendedPlayerViewState
import com.evtetec.velmedex.media.composeplayer.TelxMediaTracker
import com.evtetec.cuento.compose.theme.CustomThemeConfiguration
import com.evtetec.cuento.entity.layout.EntityLayoutFragmentFactory
import com.evtetec.cuento.entity.layout.EntityLayoutParameters
import com.evtetec.helper.activity.ActivityHelper
import com.evtetec.media.common.player.PictureInPictureVideoPlayerActivity
import com.evtetec.media.ui.buildingblocks.utils.fragmentManager
import com.evtetec.media.ui.buildingblocks.utils.getAppCompatActivity
import com.evtetec.media.ui.buildingblocks.viewmodel.BuildingBlockViewModel
import com.evtetec.media.ui.feature.chromecast.castState
import com.evtetec.media.ui.feature.chromecast.composables.CastControl
import com.evtetec.media.ui.feature.chromecast.composables.CastDeviceInfoControl
import com.evtetec.media.ui.feature.controls.experience.enterFullscreenControl
import com.evtetec.media.ui.feature.controls.experience.exitFullscreenControl
import com.evtetec.media.ui.feature.controls.experience.showMediaMenu
import com.evtetec.media.ui.feature.controls.playlist.composables.nextPlaylistItemControl
import com.evtetec.media.ui.feature.controls.playlist.composables.previousPlaylistItemControl
import com.evtetec.media.ui.feature.core.composables.ToastMessage
import com.evtetec.media.ui.feature.metadata.MetadataConfiguration
import com.evtetec.media.ui.feature.metadata.MetadataPosition
import com.evtetec.media.ui.feature.metadata.OverflowMenuMetadataControl
import com.evtetec.media.ui.feature.navigation.NavigationAction
import com.evtetec.media.ui.feature.navigation.backNavigationControl
import com.evtetec.media.ui.feature.navigation.closeNavigationControl
import com.evtetec.media.ui.feature.overflowmenu.OverflowMenu
import com.evtetec.media.ui.feature.pictureinpicture.PictureInPictureCompanion
import com.evtetec.media.ui.feature.pictureinpicture.PictureInPictureOverflowMenuControl
import com.evtetec.media.ui.feature.pictureinpicture.PipPlayerSizeHandler
import com.evtetec.media.ui.feature.pictureinpicture.composables.PiPErrorControl
import com.evtetec.media.ui.feature.save.saveListControl
import com.evtetec.media.ui.feature.save.saveOfflineControl
import com.evtetec.media.ui.feature.share.shareOverflowControl
import com.evtetec.media.ui.templates.ExtendedPlayerExperiencePlayer
import com.evtetec.media.ui.templates.PrismPlayer
import com.evtetec.media.ui.templates.rememberPrismPlayerControls
import com.evtetec.mvi.relay.PiPRelayEvent
import com.evtetec.mvi.relay.PiPState
import com.evtetec.mvi.relay.Relay
import com.evtetec.mvi.view.AndroidComposeMviView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

/**
 * playerViewModel is shared by the player, the picture-in-picture companion and the overflow menu.
 * backpressedRelay is subscribed once in init, and initialViewState and exceptionHandler are
 * passed straight to the MVI base.
 */
class ExtendedPlayerComposeView(
    private val playerViewModel: BuildingBlockViewModel,
    private val activityHelper: ActivityHelper,
    private val customThemeConfiguration: CustomThemeConfiguration,
    private val telxMediaTracker: TelxMediaTracker,
    backpressedRelay: Observable<Relay>,
    initialViewState: ExtendedPlayerViewState,
    private val pictureInPictureSubject: io.reactivex.subjects.a<PiPRelayEvent>,
    exceptionHandler: (Throwable) -> Unit,
) : AndroidComposeMviView<ExtendedPlayerIntent, ExtendedPlayerViewState>(initialViewState, exceptionHandler) {
    /**
     * This is the only stream returned by actions(); as a PublishSubject it delivers intents only
     * to observers subscribed at the time they are sent.
     */
    private val viewActionSubject = PublishSubject.create<ExtendedPlayerIntent>()

    /**
     * One list instance is passed both to the player's overflowControls and to OverflowMenu, so
     * both show the same controls.
     */
    private val overflowMenuControls = persistentListOf(
        saveListControl(),
        saveOfflineControl(),
        shareOverflowControl(),
        // Picture-in-picture is offered only while not casting
        PictureInPictureOverflowMenuControl { !it.castState().isCasting() },
    )

    init {
        // Registered with the base so the subscription is disposed with the view; every Relay
        // emission finishes the activity, whatever its content.
        addDisposable(
            backpressedRelay.subscribe {
                activityHelper.finishActivity()
            }
        )
    }

    override fun actions(): List<Observable<out ExtendedPlayerIntent>> = listOf(viewActionSubject)

    /**
     * Kept in a field so theme() returns the same lambda on every call; the content is wrapped in
     * the custom theme called with true.
     */
    private val themeWrapper: @Composable (@Composable () -> Unit) -> Unit = {
        customThemeConfiguration.theme(true) {
            it()
        }
    }

    override fun theme(): @Composable (@Composable () -> Unit) -> Unit =
        themeWrapper

    /**
     * Hosts the entity layout fragment inside the inflated binding root. The fragment is replaced
     * only when the video or airing id changes, while visibility is set on every update.
     */
    @Composable
    fun ComposePlayerEntityLayout(
        videoId: String,
        airingId: String,
        playlistId: String?,
        isVisible: Boolean,
    ) {
        // These ids were last used to build a fragment and are remembered across recompositions of
        // this call, so the update block can skip redundant transactions.
        var latestVideoId by remember { mutableStateOf("") }
        var latestAiringId by remember { mutableStateOf("") }

        // The update lambda runs after inflation and again on recomposition, so the guard below
        // prevents a fragment transaction on every pass.
        AndroidViewBinding(ExtendedPlayerComposeEntityLayoutBinding::inflate) {
            // Update the fragment only if the videoId or airingId has changed
            if (videoId != latestVideoId || airingId != latestAiringId) {
                // The map is null when there is no playlist; for example, playlistId "p1" gives
                // {"playlist" to "p1"}. A change in playlistId alone does not trigger a
                // replacement, because only videoId and airingId are compared.
                val map = playlistId?.let { mapOf("playlist" to playlistId) }
                val parameters =
                    EntityLayoutParameters.Entity(
                        entityId = videoId,
                        additionalParameters = map,
                    )
                val fragment =
                    EntityLayoutFragmentFactory.buildEntityVerticalCategoryLayoutFragment(
                        entityLayoutParameters = parameters,
                    )
                // The binding root's id is used as the fragment container, so the root must carry
                // an id; commit() schedules the transaction rather than running it immediately.
                root.context.fragmentManager().beginTransaction()
                    .replace(root.id, fragment)
                    .commit()
                // Recorded after committing, so later updates with the same pair leave the current
                // fragment in place.
                latestVideoId = videoId
                latestAiringId = airingId
            }
            // GONE removes the root from layout but leaves the fragment attached, so showing it
            // again needs no new transaction.
            val visibility = if (isVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
            root.visibility = visibility
        }
    }

    @Composable
    override fun View(viewState: ExtendedPlayerViewState) {
        // Remembered so the same configuration instance feeds both the player metadata and
        // playerInfoContent.
        val configuration = remember { MetadataConfiguration.MEDIA_SCREEN }

        // Keyed on Unit, so collection starts once when View enters composition and is cancelled
        // when it leaves; each NavigationAction triggers navigateBack, and other actions are
        // dropped.
        LaunchedEffect(Unit) {
            playerViewModel
                .actions()
                .filter { it is NavigationAction }
                .collect { activityHelper.navigateBack() }
        }

        // The background is added only when the theme defines playerBackground; otherwise the
        // modifier chain is left unchanged.
        Box(
            modifier =
            Modifier
                .fillMaxSize()
                .then(
                    ExtendedPlayerTheme.colors.playerBackground?.let { Modifier.background(it) }
                        ?: Modifier,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            val isTablet = booleanResource(CoreBooleans.isTablet)
            // In picture-in-picture the event carries hasPictureInPictureControl true, SHOWING_PIP
            // and the video id; otherwise it carries false and PIP_WENT_TO_FULLSCREEN, with no
            // media id.
            if (viewState.isPictureInPicture()) {
                pictureInPictureSubject.b(
                    PiPRelayEvent(hasPictureInPictureControl = true, PiPState.SHOWING_PIP, mediaId = viewState.videoId())
                )
            } else {
                pictureInPictureSubject.b(
                    PiPRelayEvent(hasPictureInPictureControl = false, state = PiPState.PIP_WENT_TO_FULLSCREEN)
                )
            }
            // The trailing lambda routes this companion's callback to showPictureInPictureError.
            PictureInPictureCompanion(
                viewState.isPictureInPicture(),
                playerViewModel,
                telxMediaTracker,
            ) { showPictureInPictureError() }

            // The control is created once, but its flag is rewritten on every composition so it
            // follows the current viewState.
            val pipErrorControl = remember { PiPErrorControl() }
            pipErrorControl.isPictureInPicture.value = viewState.isPictureInPicture()
            // Despite its name, this holds whether casting is active, mapped from
            // playerViewModel.viewState(). The chain is built once through remember, and the state
            // reads false until the first value arrives.
            val isPlaying = remember {
                kotlinx.coroutines.flow.d.j(
                    playerViewModel
                        .viewState()
                        .map { it.castState().isCasting() },
                )
            }.collectAsState(false)
            // Keyed on the cast flag, so a new handler is built whenever it flips; playback
            // controls are hidden when not casting. activityHelper.context must be an Activity, or
            // the cast throws ClassCastException.
            val pipSizeHandler = remember(isPlaying.value) {
                PipPlayerSizeHandler(
                    activity = activityHelper.context as Activity,
                    hidePlaybackControls = !isPlaying.value,
                )
            }
            // The template receives separate slots for the toast, the player, the metadata below
            // the player and the extended content.
            ExtendedPlayerExperiencePlayer(
                playerViewModel = playerViewModel,
                toastMessage = { playerViewModel.ToastMessage() },
                prismPlayer = {
                    PrismPlayer(
                        playerViewModel = playerViewModel,
                        modifier = Modifier.background(Color.DarkGray),
                        isTabletOrChromecast = isTablet,
                        requestKeepScreenOn = false,
                        configureControls = rememberPrismPlayerControls {
                            // This is the same list that OverflowMenu receives further down.
                            overflowControls(overflowMenuControls)
                            playlistControls(previousPlaylistItemControl(), nextPlaylistItemControl())
                            trailingControls(CastControl, enterFullscreenControl(), exitFullscreenControl())
                            navigationControls(backNavigationControl(), closeNavigationControl())
                            metadata(configuration)
                            castDeviceInfo(CastDeviceInfoControl)
                            errorControl(pipErrorControl)
                            // An empty overlay adds nothing on top of the player.
                            overlay {}
                        },
                        playerSizeHandler = pipSizeHandler,
                    )
                },
                playerInfoContent = { viewState ->
                    configuration.Content(
                        MetadataPosition.BELOW,
                        viewState,
                        viewState.mediaInfo().isAvailable(),
                        isTablet,
                        modifier =
                        Modifier.padding(
                            horizontal = 22.dp,
                            vertical = 24.dp,
                        ),
                    )
                },
                renderExtendedPlayerContent = { showMetadata ->
                    val entityId = viewState.videoId()
                    val latestAiringId = viewState.airingId() ?: ""
                    ComposePlayerEntityLayout(entityId, latestAiringId, viewState.playlistId(), showMetadata)
                },
            )

            if (!viewState.isPictureInPicture()) {
                // The context is captured during composition so the showMenu callback can reach
                // the activity later.
                val context = LocalContext.current
                OverflowMenu(
                    playerViewModel = playerViewModel,
                    controls = overflowMenuControls,
                    handleMetadataListener = OverflowMenuMetadataControl(),
                    showMenu = {
                        if (playerViewModel.currentViewState().mediaInfo().isAvailable()) {
                            context.getAppCompatActivity().showMediaMenu()
                        }
                    },
                )
            }
        }
    }

    /**
     * A toast appears only when the helper reports picture-in-picture unavailable and the context
     * is either not a PictureInPictureVideoPlayerActivity or one whose picture-in-picture is
     * disabled. For example, unavailable with an enabled activity shows nothing, and available
     * shows nothing regardless.
     */
    private fun showPictureInPictureError() {
        if (!activityHelper.isPictureInPictureAvailable()) {
            val activity = activityHelper.context as? PictureInPictureVideoPlayerActivity
            if (activity == null || !activity.isPictureInPictureEnabled()) {
                Toast.makeText(activityHelper.context, CoreStrings.pictureInPictureUnavailable, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object
}
