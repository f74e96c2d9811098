package com.evtetec.dtci.cuento.core.navigation

import android.annotation.SuppressLint
import com.evtetec.identity.core.FailureReason
import com.evtetec.identity.core.IdentityResult
import com.evtetec.identity.oneid.OneIdRepository
import com.evtetec.identity.oneid.RequestType
import com.evtetec.log.Logger
import com.evtetec.navigation.ActivityArguments

/**
 * The Disposable is discarded, so this flow cannot be cancelled from here.
 */
@SuppressLint("CheckResult")
fun ActivityArguments.Identity.navigate(
    displayType: RequestType,
    identityRepository: OneIdRepository
) {
    // Any screen other than LOGIN or PROFILE_UPDATE uses signIn.
    when (screen) {
        ActivityArguments.Identity.Screen.LOGIN -> identityRepository.login(displayType)
        ActivityArguments.Identity.Screen.PROFILE_UPDATE -> identityRepository.updateProfile(
            displayType
        )
        else -> identityRepository.signIn(displayType)
    }.subscribe({
        if (it is IdentityResult.Success) {
            Logger.info().log("Success")
        } else if (it is IdentityResult.Failure) {
            Logger.error().log("Failed")
            // User cancellation is still logged as a failure but does not call onFailure.
            if (it.reason != FailureReason.USER_CANCELLED) {
                onFailure()
            }
        }
    }, {
        Logger.fatal().logThrowable(it)
    })
}
