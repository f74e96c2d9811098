/*
 * Gives ActivityNavigator a lambda that calls ChromeCustomTabsShareLinkDispatcher.create, with the
 * Share arguments' url in the first two places and the title third.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.ShareNavigator
import com.evtetec.share.ChromeCustomTabsShareLinkDispatcher

class DefaultShareNavigator(activity: Activity) : ShareNavigator, ActivityNavigator<ActivityArguments.Share>(activity, {
    ChromeCustomTabsShareLinkDispatcher.create(it.url, it.url, it.title)
})
