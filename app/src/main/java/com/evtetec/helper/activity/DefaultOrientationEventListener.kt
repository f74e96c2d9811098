/*
 * Turns raw sensor angles into portrait or landscape switches with a RotationDirection, acting
 * only while system auto-rotate is on. A small state machine starts undefined, seeds itself from
 * the current configuration on the first valid reading, then flips state and invokes the callback
 * only when the angle crosses a threshold relative to the previous reading.
 */
package com.evtetec.helper.activity

import android.content.Context
import android.content.res.Configuration
import android.view.OrientationEventListener
import com.evtetec.log.Logger2

class DefaultOrientationEventListener(
    private val context: Context,
    onOrientationChanged: (Int, RotationDirection) -> Unit,
) : OrientationEventListener(context) {

    private val orientationCallback: (Int, RotationDirection) -> Unit = onOrientationChanged

    enum class RotationDirection {
        REVERSED_LANDSCAPE,
        LANDSCAPE,
        PORTRAIT,
        REVERSED_PORTRAIT,
        UNDEFINED,
    }

    /**
     * Previous accepted angle; it starts at 0, so the first comparison after seeding treats the
     * device as upright.
     */
    private var lastOrientation = 0
    private var orientationState = Configuration.ORIENTATION_UNDEFINED

    override fun onOrientationChanged(orientationDegrees: Int) {
        if (!AutoRotateChecker.isAutoRotateEnabled(context)) {
            Logger2.instance.debugLogger.logMessage("device auto rotate is off")
            return
        }

        // OrientationEventListener reports ORIENTATION_UNKNOWN (-1) when the device lies flat;
        // such readings are dropped without updating lastOrientation.
        if (orientationDegrees < 0) {
            return
        }

        if (orientationState == Configuration.ORIENTATION_UNDEFINED) {
            orientationState = getScreenOrientation(context)
            orientationCallback(orientationState, RotationDirection.UNDEFINED)
        } else if (orientationState == Configuration.ORIENTATION_PORTRAIT) {
            handleLandscapeTransition(orientationDegrees)
        } else if (orientationState == Configuration.ORIENTATION_LANDSCAPE) {
            handlePortraitTransition(orientationDegrees)
        }
        lastOrientation = orientationDegrees
    }

    // Switches to landscape once the device turns from near-upright into a sideways range.
    private fun handleLandscapeTransition(orientation: Int) {
        // For example, a reading of 30 followed by 100 gives REVERSED_LANDSCAPE, and 330 followed
        // by 250 gives LANDSCAPE.
        if ((lastOrientation < 70 && orientation in 70..260) || (lastOrientation > 300 && orientation in 170..300)) {
            val direction = if (orientation in 70..170) {
                RotationDirection.REVERSED_LANDSCAPE
            } else {
                RotationDirection.LANDSCAPE
            }
            orientationState = Configuration.ORIENTATION_LANDSCAPE
            orientationCallback(orientationState, direction)
        }
    }

    // Switches back to portrait once the device returns to near-upright.
    private fun handlePortraitTransition(orientation: Int) {
        // For example, 45 followed by 10, or 300 followed by 350, both switch back to portrait.
        if ((orientation <= 20 && lastOrientation > 20) || (orientation >= 340 && lastOrientation in 260..340)) {
            orientationState = Configuration.ORIENTATION_PORTRAIT
            orientationCallback(orientationState, RotationDirection.PORTRAIT)
        }
    }

    private fun getScreenOrientation(context: Context) =
        context.resources.configuration.orientation
}
