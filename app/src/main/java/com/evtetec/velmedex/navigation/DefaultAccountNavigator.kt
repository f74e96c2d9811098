package com.evtetec.velmedex.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator

/** Opens the account screen through the app's account link. */
class DefaultAccountNavigator(activity: Activity) : ActivityNavigator<ActivityArguments.Account>(activity, {
    Intent(Intent.ACTION_VIEW, Uri.parse(ACCOUNT_URI)).setPackage(activity.packageName)
}) {
    companion object {
        const val ACCOUNT_URI = "account://manageAccount"
    }
}
