/*
 * Wraps one Activity so callers can read and change its orientation, system-bar visibility,
 * picture-in-picture parameters and navigation without touching the Activity directly. Fullscreen
 * and fit-system-windows requests branch on API level: on R and later they go through
 * WindowInsetsControllerCompat, and on earlier versions through the deprecated systemUiVisibility
 * flags, where the flags captured at construction are used to undo fullscreen. Orientation can be
 * set directly, toggled from the current configuration, or derived from a RotationDirection
 * reported by DefaultOrientationEventListener. Each picture-in-picture setter builds a fresh
 * PictureInPictureParams holding only the values passed to it. URL and intent launches are skipped
 * while the activity is finishing.
 */
package com.evtetec.helper.activity

import android.app.Activity
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.provider.Settings
import android.util.Rational
import android.view.OrientationEventListener
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.evtetec.common.CommonResources
import com.evtetec.common.ErrorMessages
import com.evtetec.extensions.isPictureInPictureActive
import com.evtetec.extensions.setPictureInPictureParams
import com.evtetec.extensions.showErrorMessage
import com.evtetec.helper.activity.DefaultOrientationEventListener.RotationDirection
import com.evtetec.log.Logger2

class ActivityHelper(
    private val activity: Activity,
) {

    // Pre-R devices restore this value when the system bars are shown again.
    @Suppress("DEPRECATION")
    private val initialSystemUiVisibility: Int = if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
        activity.window.decorView.systemUiVisibility
    } else {
        // On R and later this value is never read, because restoreSystemUiVisibility is only
        // reached from the pre-R branch of setFitSystemWindows.
        0
    }

    private val commonResources = CommonResources(activity.resources)
    /**
     * Keeps a reference to the listener last passed to setOrientationListener.
     */
    private var orientationListener: OrientationEventListener? = null

    val context: Context
        get() = activity

    /**
     * The non-null assertion throws a NullPointerException if no view with android.R.id.content is
     * found.
     */
    val contentFrame: FrameLayout
        get() = activity.findViewById<FrameLayout>(android.R.id.content)!!

    val commonResourcesHelper: CommonResources
        get() = commonResources

    val isActivityFinishing: Boolean
        get() = activity.isFinishing

    /**
     * Both isLandscape and isPortrait are false when the configuration reports
     * ORIENTATION_UNDEFINED.
     */
    val isLandscape: Boolean
        get() = orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Reads the live configuration, so it reflects the last applied configuration change, not a
     * requestedOrientation that has not taken effect yet.
     */
    val orientation: Int
        get() = activity.resources.configuration.orientation

    val isPortrait: Boolean
        get() = orientation == Configuration.ORIENTATION_PORTRAIT

    val isInPictureInPictureMode: Boolean
        get() = activity.isPictureInPictureActive()

    @Suppress("DEPRECATION")
    fun navigateBack() {
        activity.onBackPressed()
    }

    /**
     * Expects an ActivityInfo.SCREEN_ORIENTATION_* constant, not a Configuration.ORIENTATION_*
     * value.
     */
    fun setOrientation(value: Int) {
        activity.requestedOrientation = value
    }

    /**
     * The SENSOR variants still let the device flip between the two sideways or the two upright
     * positions; for example, portrait becomes SENSOR_LANDSCAPE, while landscape or undefined
     * becomes SENSOR_PORTRAIT.
     */
    fun toggleOrientation() {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        } else {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
        }
    }

    fun setOrientationListener(listener: OrientationEventListener) {
        // enable() starts sensor callbacks before the reference is stored.
        orientationListener = listener.apply { enable() }
    }

    /**
     * Locks the activity to the exact side the listener reported, while UNDEFINED releases the
     * lock by requesting UNSPECIFIED.
     */
    fun setOrientationFromDirection(rotationDirection: RotationDirection) {
        val orientation = when (rotationDirection) {
            RotationDirection.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            RotationDirection.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            RotationDirection.REVERSED_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            RotationDirection.REVERSED_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            RotationDirection.UNDEFINED -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        setOrientation(orientation)
    }

    fun finishActivity() {
        activity.finish()
    }

    val isConfigurationChanging: Boolean
        get() = activity.isChangingConfigurations

    private fun applyImmersiveMode(lowProfile: Boolean) {
        // With decor fitting turned off, content draws beneath the bars, so the hidden bars leave
        // no gap.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        val windowInsetsController =
            WindowInsetsControllerCompat(activity.window, activity.window.decorView)
        // With lowProfile, every system bar type is hidden, including the caption bar; otherwise
        // only the status and navigation bars are hidden.
        if (lowProfile) {
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            windowInsetsController.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        }
        // A swipe reveals the bars only temporarily, and they hide again without another call.
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    private fun showSystemBars(fitSystemWindows: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, fitSystemWindows)
        val windowInsetsController =
            WindowInsetsControllerCompat(activity.window, activity.window.decorView)
        windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
        // Replaces the transient-swipe behaviour that applyImmersiveMode set, so the bars stay
        // shown after being revealed.
        windowInsetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_SWIPE
    }

    private fun setImmersiveStickyUi() {
        // Assignment replaces every previously set flag rather than OR-ing into them.
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    private fun restoreSystemUiVisibility() {
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility = initialSystemUiVisibility
    }

    private fun setLayoutFullscreenUi() {
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    private fun setLowProfileUi() {
        // Same immersive-sticky hiding as setImmersiveStickyUi, plus LOW_PROFILE to dim whatever
        // indicators remain.
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    fun setFullscreen(lowProfile: Boolean = false, container: View? = null) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            applyImmersiveMode(lowProfile)
        } else {
            if (lowProfile) {
                setLowProfileUi()
            } else {
                setImmersiveStickyUi()
            }
        }
        // Padding is cleared so insets previously applied as padding do not leave empty bands
        // around the now full-screen content.
        container?.apply {
            fitsSystemWindows = false
            setPadding(0, 0, 0, 0)
        }
    }

    fun setFitSystemWindows(fitSystemWindows: Boolean = true, container: View? = null) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            showSystemBars(fitSystemWindows)
        } else {
            if (!fitSystemWindows) {
                setLayoutFullscreenUi()
            } else {
                // Restores the flags captured at construction instead of clearing all flags, which
                // returns the bars to their state when this helper was created.
                restoreSystemUiVisibility()
            }
        }
        // A null container leaves only the window-level change in effect.
        container?.fitsSystemWindows = fitSystemWindows
    }

    /**
     * Returns true only when startActivity returned without throwing; it returns false while
     * finishing, or when no app handles the parsed URI, which is logged and shown as an error.
     */
    fun openUrl(url: String): Boolean {
        var success = false
        if (!isActivityFinishing) {
            try {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(url)
                }
                activity.startActivity(intent)
                success = true
            } catch (anfe: ActivityNotFoundException) {
                Logger2.instance.errorLogger.logError(anfe)
                activity.showErrorMessage(ErrorMessages.UNABLE_TO_OPEN_URL)
            }
        }
        return success
    }

    fun updatePictureInPictureActions(actions: List<RemoteAction>) {
        activity.setPictureInPictureParams {
            PictureInPictureParams.Builder().setActions(actions).build()
        }
    }

    fun startActivityUnlessFinishing(intent: Intent) {
        if (!isActivityFinishing) {
            activity.startActivity(intent)
        }
    }

    /**
     * Unlike openUrl and startActivityUnlessFinishing, this neither checks isActivityFinishing nor
     * catches ActivityNotFoundException, so that exception reaches the caller.
     */
    fun openAppSettings() {
        activity.startActivity(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:${activity.packageName}")
            )
        )
    }

    fun setPictureInPictureSourceRectHint(rect: Rect, autoEnterEnabled: Boolean) {
        activity.setPictureInPictureParams {
            PictureInPictureParams.Builder().apply {
                // setAutoEnterEnabled exists only from API 31, so on earlier versions the
                // autoEnterEnabled argument is ignored and only the source rect hint is set.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    setAutoEnterEnabled(autoEnterEnabled)
                }
            }.setSourceRectHint(rect).build()
        }
    }

    fun setPictureInPictureAspectRatio(aspectRatio: Rational) {
        activity.setPictureInPictureParams {
            PictureInPictureParams.Builder()
                .setAspectRatio(aspectRatio)
                .build()
        }
    }
}
