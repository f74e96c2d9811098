/*
 * Gives ActivityNavigator a builder that forwards url, title, contentType, pageName and section
 * from the arguments into the web view intent, and exposes it as ExternalWebViewNavigator.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.ExternalWebViewNavigator
import com.evtetec.webview.webViewIntent

class DefaultExternalWebViewNavigator(
    activity: Activity
    ) : ActivityNavigator<ActivityArguments.ExternalWebView>(
        activity,
        { args ->
            webViewIntent(activity, args.url, args.title, args.contentType, args.pageName, args.section)
        }), ExternalWebViewNavigator
