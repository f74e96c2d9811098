package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.dtci.cuento.core.navigation.navigate
import com.evtetec.identity.oneid.OneIdRepository
import com.evtetec.identity.oneid.RequestType
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.Navigator
import com.evtetec.velmedex.application.VelmeDexApplication

/** Opens the account screen the arguments name through the identity navigation, over the app's sign-in repository. */
class DefaultAccountNavigator(private val activity: Activity) : Navigator<ActivityArguments.Account> {
    override fun navigate(arguments: ActivityArguments.Account) = ActivityArguments.Identity(arguments.screen)
        .navigate(RequestType(activity), (activity.application as VelmeDexApplication).serviceSubcomponent.getIdentityManager() as OneIdRepository)
}
