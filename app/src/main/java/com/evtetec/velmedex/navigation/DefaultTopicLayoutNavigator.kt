/*
 * Backs TopicLayout navigation with TopicEntityActivity: the lambda passed to ActivityNavigator
 * builds its topic entity intent from the activity and the arguments' id.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.cuento.entity.topic.TopicEntityActivity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.TopicLayoutNavigator

class DefaultTopicLayoutNavigator(activity: Activity) : TopicLayoutNavigator, ActivityNavigator<ActivityArguments.TopicLayout>(activity, {
    TopicEntityActivity.createTopicEntityIntent(activity, it.id)
})
