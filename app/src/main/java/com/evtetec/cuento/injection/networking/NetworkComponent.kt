package com.evtetec.cuento.injection.networking

import com.squareup.moshi.Moshi

/** The graph's networking part: the JSON reader the app's services share. */
interface NetworkComponent {
    fun moshi(): Moshi
}
