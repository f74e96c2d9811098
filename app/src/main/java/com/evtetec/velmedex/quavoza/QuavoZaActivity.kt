package com.evtetec.velmedex.quavoza

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** Manage Interests: the interests the user follows. */
class QuavoZaActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_SOURCE = "com.evtetec.velmedex.quavoza.EXTRA_SOURCE"

        fun createQuavoZaIntent(context: Context, source: String): Intent =
            Intent(context, QuavoZaActivity::class.java).putExtra(EXTRA_SOURCE, source)
    }
}
