/*
 * Builds the feature-flag settings section from nineteen Boolean flags read through FeatureHelper.
 * createFeatureFlags zips the flag Singles in stages, because RxJava's typed Single.zip overloads
 * accept at most nine sources. Three UI groups are merged into one UiFlagGroup, the video flags
 * form a VideoFlagGroup, and three flags stay on their own. The small create and combine helpers
 * only copy Booleans into these holder types. combineFeatureFlags then unpacks them by name into
 * buildFeatureSection, which turns each flag into one toggle item, and a failure in any flag
 * Single fails the whole Maybe.
 */
package app.settings

import io.reactivex.Maybe
import io.reactivex.Single
import model.SettingsSection
import preferences.FeatureFlagItems
import preferences.FeatureHelper
import res.StringResources
import strings.StringHelper

/**
 * Keeps no state beyond its two collaborators. Every createFeatureFlags call asks FeatureHelper
 * for each flag Single again and resolves every title again.
 */
internal class FeatureFlagSections(
    private val featureSettingsPreferenceRepository: FeatureHelper,
    private val stringHelper: StringHelper
) {
    /**
     * The result either emits one section or errors. It never completes empty, because every stage
     * is a Single that is converted to a Maybe only at the very end.
     */
    fun createFeatureFlags(): Maybe<SettingsSection> {
        // These six Singles feed coreUiAndAlerts. Holding them in locals keeps the zip below
        // readable as a source list that must line up with its lambda parameters.
        val immersiveStoryTellingFlag = featureSettingsPreferenceRepository.immersiveStoryTelling()
        val nativeElectionWidgetsFlag = featureSettingsPreferenceRepository.nativeElectionWidgets()
        val inlineAmbientFlag = featureSettingsPreferenceRepository.inlineAmbient()
        val typeRampAndColorUpdatesFlag = featureSettingsPreferenceRepository.typeRampAndColorUpdates()
        val homeAlertDialogFlag = featureSettingsPreferenceRepository.homeAlertDialog()
        val homeAlertLocationDialogFlag = featureSettingsPreferenceRepository.homeAlertLocationDialog()

        // Lambda parameters bind to the sources by position, and all of them are Boolean. Swapping
        // two sources or two parameters therefore still compiles but puts a value on the wrong
        // flag, so keep both lists in the same order. Six sources stay within zip's nine-source
        // limit.
        val coreUiAndAlerts = Single.zip(
            immersiveStoryTellingFlag,
            nativeElectionWidgetsFlag,
            inlineAmbientFlag,
            typeRampAndColorUpdatesFlag,
            homeAlertDialogFlag,
            homeAlertLocationDialogFlag
        ) { immersiveStoryTelling: Boolean,
            nativeElectionWidgets: Boolean,
            inlineAmbient: Boolean,
            typeRamp: Boolean,
            homeAlertDialog: Boolean,
            homeAlertLocationDialog: Boolean ->
            createCoreUiAndAlertGroup(
                immersiveStoryTelling,
                nativeElectionWidgets,
                inlineAmbient,
                typeRamp,
                homeAlertDialog,
                homeAlertLocationDialog
            )
        }

        // Two-flag group for the sticky video toggles. Its StickyVideoGroup result fills the
        // second slot of the uiFeatureFlags zip.
        val stickyAndCrossScreen = Single.zip(
            featureSettingsPreferenceRepository.liveBlogStickyVideo(),
            featureSettingsPreferenceRepository.watchStickyVideo()
        ) { liveBlogSticky: Boolean, watchSticky: Boolean ->
            createStickyVideoGroup(liveBlogSticky, watchSticky)
        }

        // The third lambda parameter is named adaptiveHome but is passed on as
        // adaptiveHomeScreenUnification.
        val unificationFlags = Single.zip(
            featureSettingsPreferenceRepository.homeScreenUnification(),
            featureSettingsPreferenceRepository.watchScreenUnification(),
            featureSettingsPreferenceRepository.adaptiveHomeScreenUnification()
        ) { homeScreenUnification: Boolean,
            watchScreenUnification: Boolean,
            adaptiveHome: Boolean ->
            createUnificationGroup(
                homeScreenUnification,
                watchScreenUnification,
                adaptiveHome
            )
        }

        // Second stage: zips the three group Singles rather than raw flags and flattens them into
        // one UiFlagGroup of eleven Booleans. That way the final zip needs only one slot for all
        // the UI flags.
        val uiFeatureFlags = Single.zip(
            coreUiAndAlerts,
            stickyAndCrossScreen,
            unificationFlags
        ) { coreUiAndAlert: CoreUiAndAlertGroup,
            stickyVideo: StickyVideoGroup,
            unification: UnificationGroup ->
            combineUiGroups(coreUiAndAlert, stickyVideo, unification)
        }

        // Five video flags, grouped the same way as the UI ones. useDmpExoPlayer later becomes the
        // dmpExoPlayer argument of buildFeatureSection.
        val videoPlaylistFlag = featureSettingsPreferenceRepository.videoPlaylist()
        val playerReuseFlag = featureSettingsPreferenceRepository.playerReuse()
        val unifiedMviForVideoPlaybackFlag = featureSettingsPreferenceRepository.unifiedMviForVideoPlayback()
        val useDmpExoPlayerFlag = featureSettingsPreferenceRepository.useDmpExoPlayer()
        val playerDebugOverlayFlag = featureSettingsPreferenceRepository.playerDebugOverlay()
        // Same positional rule as the other zips: the five sources must stay in the same order as
        // the five lambda parameters.
        val videoFlags = Single.zip(
            videoPlaylistFlag,
            playerReuseFlag,
            unifiedMviForVideoPlaybackFlag,
            useDmpExoPlayerFlag,
            playerDebugOverlayFlag
        ) { videoPlaylist: Boolean,
            playerReuse: Boolean,
            unifiedMviForVideoPlayback: Boolean,
            useDmpExoPlayer: Boolean,
            playerDebugOverlay: Boolean ->
            createVideoFlagGroup(
                videoPlaylist,
                playerReuse,
                unifiedMviForVideoPlayback,
                useDmpExoPlayer,
                playerDebugOverlay
            )
        }

        // These three flags are not grouped and go straight into the final zip as sources of their
        // own.
        val onboardingFlag = featureSettingsPreferenceRepository.onboarding()
        val vertsFlag = featureSettingsPreferenceRepository.verts()
        val verticalVideosFeedbackButtonFlag = featureSettingsPreferenceRepository.verticalVideosFeedbackButton()

        // Final stage with five sources: two group Singles and three raw flags. Together they
        // cover all nineteen flags, eleven UI, five video and three on their own, and toMaybe
        // wraps the single result.
        return Single.zip(
            uiFeatureFlags,
            videoFlags,
            onboardingFlag,
            vertsFlag,
            verticalVideosFeedbackButtonFlag
        ) { uiFeatureFlagGroup: UiFlagGroup,
            videoFeatureFlagGroup: VideoFlagGroup,
            onboarding: Boolean,
            verts: Boolean,
            verticalVideosFeedbackButton: Boolean ->
            combineFeatureFlags(
                uiFeatureFlagGroup,
                videoFeatureFlagGroup,
                onboarding,
                verts,
                verticalVideosFeedbackButton
            )
        }.toMaybe()
    }

    /**
     * Copies each field by name from the three groups into UiFlagGroup. A flag added to a group
     * must also be copied here, and carried on through combineFeatureFlags, before it can appear
     * in the section.
     */
    private fun combineUiGroups(
        coreUiAndAlert: CoreUiAndAlertGroup,
        stickyVideo: StickyVideoGroup,
        unification: UnificationGroup
    ) = UiFlagGroup(
        immersiveStoryTelling = coreUiAndAlert.immersiveStoryTelling,
        nativeElectionWidgets = coreUiAndAlert.nativeElectionWidgets,
        inlineAmbient = coreUiAndAlert.inlineAmbient,
        typeRampAndColorUpdates = coreUiAndAlert.typeRampAndColorUpdates,
        homeAlertDialog = coreUiAndAlert.homeAlertDialog,
        homeAlertLocationDialog = coreUiAndAlert.homeAlertLocationDialog,
        liveBlogStickyVideo = stickyVideo.liveBlogStickyVideo,
        watchStickyVideo = stickyVideo.watchStickyVideo,
        homeScreenUnification = unification.homeScreenUnification,
        watchScreenUnification = unification.watchScreenUnification,
        adaptiveHomeScreenUnification = unification.adaptiveHomeScreenUnification
    )

    /**
     * Only copies its six arguments into CoreUiAndAlertGroup by name. This lets the zip lambda
     * hand over values by position while the fields are still set by name.
     */
    private fun createCoreUiAndAlertGroup(
        immersiveStoryTelling: Boolean,
        nativeElectionWidgets: Boolean,
        inlineAmbient: Boolean,
        typeRampAndColorUpdates: Boolean,
        homeAlertDialog: Boolean,
        homeAlertLocationDialog: Boolean
    ) = CoreUiAndAlertGroup(
        immersiveStoryTelling = immersiveStoryTelling,
        nativeElectionWidgets = nativeElectionWidgets,
        inlineAmbient = inlineAmbient,
        typeRampAndColorUpdates = typeRampAndColorUpdates,
        homeAlertDialog = homeAlertDialog,
        homeAlertLocationDialog = homeAlertLocationDialog
    )

    /**
     * Copies the two sticky-video flags into StickyVideoGroup by name.
     */
    private fun createStickyVideoGroup(
        liveBlogStickyVideo: Boolean,
        watchStickyVideo: Boolean
    ) = StickyVideoGroup(
        liveBlogStickyVideo = liveBlogStickyVideo,
        watchStickyVideo = watchStickyVideo
    )

    /**
     * Copies the three unification flags into UnificationGroup by name.
     */
    private fun createUnificationGroup(
        homeScreenUnification: Boolean,
        watchScreenUnification: Boolean,
        adaptiveHomeScreenUnification: Boolean
    ) = UnificationGroup(
        homeScreenUnification = homeScreenUnification,
        watchScreenUnification = watchScreenUnification,
        adaptiveHomeScreenUnification = adaptiveHomeScreenUnification
    )

    /**
     * Copies the five video flags into VideoFlagGroup by name, keeping the useDmpExoPlayer name
     * that combineFeatureFlags renames later.
     */
    private fun createVideoFlagGroup(
        videoPlaylist: Boolean,
        playerReuse: Boolean,
        unifiedMviForVideoPlayback: Boolean,
        useDmpExoPlayer: Boolean,
        playerDebugOverlay: Boolean
    ) = VideoFlagGroup(
        videoPlaylist = videoPlaylist,
        playerReuse = playerReuse,
        unifiedMviForVideoPlayback = unifiedMviForVideoPlayback,
        useDmpExoPlayer = useDmpExoPlayer,
        playerDebugOverlay = playerDebugOverlay
    )

    /**
     * Last step of the zip chain: unpacks the two groups and the three lone flags into
     * buildFeatureSection's nineteen named parameters.
     */
    private fun combineFeatureFlags(
        uiFeatureFlagGroup: UiFlagGroup,
        videoFeatureFlagGroup: VideoFlagGroup,
        onboarding: Boolean,
        verts: Boolean,
        verticalVideosFeedbackButton: Boolean
    ): SettingsSection {
        // Named arguments make the order here irrelevant. For example, if homeAlertDialog() emits
        // true, the value passes through createCoreUiAndAlertGroup and combineUiGroups to
        // uiFeatureFlagGroup.homeAlertDialog. buildFeatureSection then turns it into the toggle
        // with flagId "1411119" and isEnabled true.
        return buildFeatureSection(
            immersiveStoryTelling = uiFeatureFlagGroup.immersiveStoryTelling,
            inlineAmbient = uiFeatureFlagGroup.inlineAmbient,
            playerReuse = videoFeatureFlagGroup.playerReuse,
            liveBlogStickyVideo = uiFeatureFlagGroup.liveBlogStickyVideo,
            nativeElectionWidgets = uiFeatureFlagGroup.nativeElectionWidgets,
            videoPlaylist = videoFeatureFlagGroup.videoPlaylist,
            homeAlertDialog = uiFeatureFlagGroup.homeAlertDialog,
            homeAlertLocationDialog = uiFeatureFlagGroup.homeAlertLocationDialog,
            unifiedMviForVideoPlayback = videoFeatureFlagGroup.unifiedMviForVideoPlayback,
            watchStickyVideo = uiFeatureFlagGroup.watchStickyVideo,
            typeRampAndColorUpdates = uiFeatureFlagGroup.typeRampAndColorUpdates,
            homeScreenUnification = uiFeatureFlagGroup.homeScreenUnification,
            watchScreenUnification = uiFeatureFlagGroup.watchScreenUnification,
            adaptiveHomeScreenUnification = uiFeatureFlagGroup.adaptiveHomeScreenUnification,
            onboarding = onboarding,
            verts = verts,
            dmpExoPlayer = videoFeatureFlagGroup.useDmpExoPlayer,
            playerDebugOverlay = videoFeatureFlagGroup.playerDebugOverlay,
            verticalVideosFeedbackButton = verticalVideosFeedbackButton
        )
    }

    /**
     * Public and free of Rx, so it can be called directly with any nineteen Booleans. Each
     * parameter maps to exactly one toggle item.
     */
    fun buildFeatureSection(
        immersiveStoryTelling: Boolean,
        inlineAmbient: Boolean,
        playerReuse: Boolean,
        liveBlogStickyVideo: Boolean,
        nativeElectionWidgets: Boolean,
        videoPlaylist: Boolean,
        homeAlertDialog: Boolean,
        homeAlertLocationDialog: Boolean,
        unifiedMviForVideoPlayback: Boolean,
        watchStickyVideo: Boolean,
        typeRampAndColorUpdates: Boolean,
        homeScreenUnification: Boolean,
        watchScreenUnification: Boolean,
        adaptiveHomeScreenUnification: Boolean,
        onboarding: Boolean,
        verts: Boolean,
        dmpExoPlayer: Boolean,
        playerDebugOverlay: Boolean,
        verticalVideosFeedbackButton: Boolean
    ): SettingsSection {
        // Every item comes from FeatureFlagItems.featureItem with a flag id, its Boolean and a
        // resolved title. The list order sets the item order and follows neither the flag id
        // numbers nor the grouping above; for example, "14111114" comes before "14111110". Adding
        // a flag needs a FeatureHelper Single, a zip slot, a group field, a parameter here and an
        // item in this list.
        return SettingsSection(
            id = "141111",
            title = stringHelper.resolve(StringResources.feature_title),
            items = listOf(
                FeatureFlagItems.featureItem(
                    flagId = "1411111",
                    isEnabled = immersiveStoryTelling,
                    name = stringHelper.resolve(StringResources.feature_immersive_story_telling)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "1411112",
                    isEnabled = inlineAmbient,
                    name = stringHelper.resolve(StringResources.feature_inline_ambient)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "1411113",
                    isEnabled = playerReuse,
                    name = stringHelper.resolve(StringResources.feature_player_reuse)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "1411115",
                    isEnabled = liveBlogStickyVideo,
                    name = stringHelper.resolve(StringResources.feature_live_blog_sticky_video)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "1411116",
                    isEnabled = nativeElectionWidgets,
                    name = stringHelper.resolve(StringResources.feature_native_election_widgets)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "1411117",
                    isEnabled = videoPlaylist,
                    name = stringHelper.resolve(StringResources.feature_video_playlist)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "1411119",
                    isEnabled = homeAlertDialog,
                    name = stringHelper.resolve(StringResources.feature_home_alert_dialog)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "14111114",
                    isEnabled = homeAlertLocationDialog,
                    name = stringHelper.resolve(StringResources.feature_home_alert_location_dialog)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "14111110",
                    isEnabled = unifiedMviForVideoPlayback,
                    name = stringHelper.resolve(StringResources.feature_unified_mvi_for_video_playback)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "14111111",
                    isEnabled = watchStickyVideo,
                    name = stringHelper.resolve(StringResources.feature_watch_sticky_video)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "14111112",
                    isEnabled = typeRampAndColorUpdates,
                    name = stringHelper.resolve(StringResources.feature_type_ramp_and_color_updates)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "14111113",
                    isEnabled = homeScreenUnification,
                    name = stringHelper.resolve(StringResources.feature_home_screen_unification)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "14111118",
                    isEnabled = watchScreenUnification,
                    name = stringHelper.resolve(StringResources.feature_watch_screen_unification)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "14111115",
                    isEnabled = onboarding,
                    name = stringHelper.resolve(StringResources.feature_onboarding)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "14111116",
                    isEnabled = verts,
                    name = stringHelper.resolve(StringResources.feature_verts)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "14111117",
                    isEnabled = dmpExoPlayer,
                    name = stringHelper.resolve(StringResources.feature_dmp_exo_player)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "14111119",
                    isEnabled = adaptiveHomeScreenUnification,
                    name = stringHelper.resolve(StringResources.feature_adaptive_home_screen_unification)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "14111120",
                    isEnabled = playerDebugOverlay,
                    name = stringHelper.resolve(StringResources.feature_player_debug_overlay)
                ),
                FeatureFlagItems.featureItem(
                    flagId = "14111121",
                    isEnabled = verticalVideosFeedbackButton,
                    name = stringHelper.resolve(StringResources.feature_vertical_videos_feedback_button)
                )
            )
        )
    }

}
