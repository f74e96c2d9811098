/*
 * Builds an implicit ACTION_VIEW intent from args.url parsed as a Uri, so the system resolves
 * which installed app opens the link, rather than naming an in-app screen.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.BrowserNavigator

class DefaultBrowserNavigator(
    activity: Activity
    ) : ActivityNavigator<ActivityArguments.Browser>(
        activity,
        { args ->
            Intent(Intent.ACTION_VIEW, Uri.parse(args.url))
        }),
    BrowserNavigator
