/*
 * Starts the identity flow that matches the requested screen and logs its result. A failure other
 * than a user cancellation also calls onFailure, while stream errors are only logged. The returned
 * subscription isn't kept, so it can't be disposed from here.
 */
package com.evtetec.dtci.cuento.core.navigation

import android.annotation.SuppressLint
import com.evtetec.identity.core.FailureReason
import com.evtetec.identity.core.IdentityResult
import com.evtetec.identity.oneid.OneIdRepository
import com.evtetec.identity.oneid.RequestType
import com.evtetec.log.Logs
import com.evtetec.navigation.ActivityArguments

@SuppressLint("CheckResult")
fun ActivityArguments.Identity.navigate(
    displayType: RequestType,
    identityRepository: OneIdRepository
) {
    // Any screen other than LOGIN or PROFILE_UPDATE uses register.
    when (screen) {
        ActivityArguments.Identity.Screen.LOGIN -> identityRepository.login(displayType)
        ActivityArguments.Identity.Screen.PROFILE_UPDATE -> identityRepository.update(
            displayType
        )
        else -> identityRepository.register(displayType)
    }.subscribe({
        if (it is IdentityResult.Success) {
            Logs.debug().log("Success")
        } else if (it is IdentityResult.Failure) {
            Logs.error().log("Failed")
            // A user cancellation is still logged as a failure but doesn't trigger onFailure.
            if (it.reason != FailureReason.USER_CANCELLED) {
                onFailure()
            }
        }
    }, {
        Logs.error().logException(it)
    })
}
