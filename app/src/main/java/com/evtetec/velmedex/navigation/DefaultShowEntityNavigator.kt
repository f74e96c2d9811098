/*
 * Gives ActivityNavigator a lambda that builds ShowActivity's show entity intent from the activity
 * and the id field of the ShowEntity arguments.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.cuento.entity.shows.ShowActivity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.ShowEntityNavigator

class DefaultShowEntityNavigator(activity: Activity) : ShowEntityNavigator, ActivityNavigator<ActivityArguments.ShowEntity>(activity, {
    ShowActivity.createShowEntityIntent(activity, it.id)
})
