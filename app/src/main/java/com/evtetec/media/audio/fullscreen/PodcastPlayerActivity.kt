package com.evtetec.media.audio.fullscreen

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The podcast player (the media area's screen); only its intent is built here. */
class PodcastPlayerActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_ID = "com.evtetec.media.audio.fullscreen.EXTRA_ID"
        const val EXTRA_TYPE = "com.evtetec.media.audio.fullscreen.EXTRA_TYPE"
        const val EXTRA_ANALYTICS = "com.evtetec.media.audio.fullscreen.EXTRA_ANALYTICS"

        fun createPodcastAudioPlayerIntent(context: Context, id: String, type: String, analytics: Map<String, String>): Intent =
            Intent(context, PodcastPlayerActivity::class.java)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_ANALYTICS, HashMap(analytics))
    }
}
