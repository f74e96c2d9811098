/*
 * Hands ActivityNavigator a lambda that builds RadarWebViewActivity's intent from the url and the
 * title carried in the RadarWebView arguments, in that order.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.velmedex.radar.RadarWebViewActivity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.RadarWebViewNavigator

class DefaultRadarWebViewNavigator(activity: Activity) : RadarWebViewNavigator, ActivityNavigator<ActivityArguments.RadarWebView>(activity, {
    RadarWebViewActivity.createRadarWebViewIntent(activity, it.url, it.title)
})
