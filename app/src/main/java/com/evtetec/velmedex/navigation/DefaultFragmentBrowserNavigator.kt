/*
 * Builds the same ACTION_VIEW intent from args.url as the activity-based browser navigator, but is
 * hosted by a Fragment through FragmentNavigator while still satisfying BrowserNavigator.
 */
package com.evtetec.velmedex.navigation

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.BrowserNavigator
import com.evtetec.navigation.FragmentNavigator

class DefaultFragmentBrowserNavigator(
    fragment: Fragment
    ) : FragmentNavigator<ActivityArguments.Browser>(
        fragment,
        { args ->
            Intent(Intent.ACTION_VIEW, Uri.parse(args.url))
        }),
    BrowserNavigator
