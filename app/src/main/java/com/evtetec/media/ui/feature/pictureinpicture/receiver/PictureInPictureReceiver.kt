/*
 * The picture-in-picture window's buttons are RemoteActions. Each one's PendingIntent sends the
 * BROADCAST action to this app's package, with the button's enum name in EXTRA_ACTION. A
 * PictureInPictureReceiver registered for that action turns the name back into a
 * PictureInPictureAction and passes it to its handler. Presses reach the handler only between
 * register and unregister, and both calls must use the same receiver instance.
 */
package com.evtetec.media.ui.feature.pictureinpicture.receiver

import android.app.Activity
import android.app.PendingIntent
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.os.Build
import androidx.annotation.RequiresApi
import com.evtetec.velmedex.R

/** The buttons of the picture-in-picture window. */
enum class PictureInPictureAction { PLAY, PAUSE }

/** Hands the picture-in-picture window's button presses to [handler]. */
class PictureInPictureReceiver(private val handler: (Any) -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // An intent without the extra, or with a name that matches no constant, is dropped without
        // calling the handler.
        intent.getStringExtra(PictureInPictureReceivers.EXTRA_ACTION)
            ?.let { name -> PictureInPictureAction.values().firstOrNull { it.name == name } }
            ?.let(handler)
    }
}

object PictureInPictureReceivers {
    const val BROADCAST = "com.evtetec.media.pictureinpicture.ACTION"
    const val EXTRA_ACTION = "com.evtetec.media.pictureinpicture.EXTRA_ACTION"

    fun register(receiver: PictureInPictureReceiver, activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported, so broadcasts from other
            // apps cannot reach it.
            activity.registerReceiver(receiver, IntentFilter(BROADCAST), Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            activity.registerReceiver(receiver, IntentFilter(BROADCAST))
        }
    }

    fun unregister(receiver: PictureInPictureReceiver, activity: Activity) {
        // Android throws IllegalArgumentException if this receiver is not currently registered on
        // the activity.
        activity.unregisterReceiver(receiver)
    }

    /** The window button for [action]: a broadcast back to this app. */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createRemoteAction(action: PictureInPictureAction, activity: Activity): RemoteAction {
        val intent = Intent(BROADCAST).setPackage(activity.packageName).putExtra(EXTRA_ACTION, action.name)
        // The request code is the ordinal, so PLAY (0) and PAUSE (1) get separate PendingIntents.
        // Intent matching ignores extras, so with a shared code FLAG_UPDATE_CURRENT would
        // overwrite one button's EXTRA_ACTION with the other's.
        val pending = PendingIntent.getBroadcast(activity, action.ordinal, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val (title, icon) = when (action) {
            PictureInPictureAction.PLAY -> R.string.media_play to R.drawable.media_ic_play
            PictureInPictureAction.PAUSE -> R.string.media_pause to android.R.drawable.ic_media_pause
        }
        val label = activity.getString(title)
        // The same label serves as both the title and the content description.
        return RemoteAction(Icon.createWithResource(activity, icon), label, label, pending)
    }
}
