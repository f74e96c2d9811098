/*
 * Gives ActivityNavigator a builder that makes the blog layout intent from the arguments' url and
 * title, and exposes the result as BlogLayoutNavigator.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.cuento.layout.blog.blogLayoutIntent
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.BlogLayoutNavigator

class DefaultBlogLayoutNavigator(
    activity: Activity
    ) : ActivityNavigator<ActivityArguments.BlogLayout>(
        activity,
        { args ->
            blogLayoutIntent(activity, args.url, args.title)
        }), BlogLayoutNavigator
