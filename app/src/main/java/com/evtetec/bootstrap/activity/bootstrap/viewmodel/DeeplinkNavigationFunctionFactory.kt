package com.evtetec.bootstrap.activity.bootstrap.viewmodel

import android.net.Uri
import io.reactivex.Maybe

/** The navigation to a deep link's destination; empty when no handler knows the link. */
interface DeeplinkNavigationFunctionFactory {
    fun create(deeplink: Uri): Maybe<() -> Unit>
}
