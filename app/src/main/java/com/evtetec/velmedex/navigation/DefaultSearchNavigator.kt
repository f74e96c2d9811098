/*
 * Supplies ActivityNavigator with a lambda that returns SearchActivity's search intent, which is
 * built from the activity alone with no argument fields.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.SearchNavigator
import com.evtetec.search.libsearch.search.SearchActivity

class DefaultSearchNavigator(activity: Activity) : SearchNavigator, ActivityNavigator<ActivityArguments.Search>(activity, {
    SearchActivity.createSearchIntent(activity)
})
