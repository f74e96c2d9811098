/*
 * Gives ActivityNavigator a builder for the entity selection intent. The EntitySelection arguments
 * are ignored, so every call yields the same intent for the given activity.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.entityselection.entitySelectionIntent
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.EntitySelectionNavigator

class DefaultEntitySelectionNavigator(
    activity: Activity
) : ActivityNavigator<ActivityArguments.EntitySelection>(
    activity,
    { _ ->
        entitySelectionIntent(activity)
    }), EntitySelectionNavigator
