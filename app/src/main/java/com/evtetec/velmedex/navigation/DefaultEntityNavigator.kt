/*
 * Gives ActivityNavigator a builder that makes the search library's entity intent from the
 * arguments' entityId and title, and exposes it as EntityNavigator.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.EntityNavigator
import com.evtetec.search.libsearch.entity.entityIntent

class DefaultEntityNavigator(
    activity: Activity
    ) : ActivityNavigator<ActivityArguments.Entity>(
        activity,
        { args ->
            entityIntent(activity, args.entityId, args.title)
        }), EntityNavigator
