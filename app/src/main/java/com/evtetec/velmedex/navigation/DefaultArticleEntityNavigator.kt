/*
 * Gives ActivityNavigator a builder that makes the article entity intent from the arguments'
 * entityId and title, and exposes the result as ArticleEntityNavigator.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.cuento.entity.article.articleEntityIntent
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.ArticleEntityNavigator

class DefaultArticleEntityNavigator(
    activity: Activity
    ) : ActivityNavigator<ActivityArguments.ArticleEntity>(
        activity,
        { args ->
            articleEntityIntent(activity, args.entityId, args.title)
        }), ArticleEntityNavigator
