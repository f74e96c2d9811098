package com.evtetec.bootstrap.activity.bootstrap

import android.app.Activity
import io.reactivex.Maybe
import io.reactivex.Single

/** Looks for an update of the app: the action, when there is one, starts its flow on the activity it is given. */
interface ApplicationVersionCheckService {
    fun check(): Maybe<(Activity) -> Unit>
}

/** Where the app goes when the bootstrap ends without a deep link. */
interface BootstrapOnExitNavigationFunctionFactory {
    fun create(): Single<() -> Unit>
}
