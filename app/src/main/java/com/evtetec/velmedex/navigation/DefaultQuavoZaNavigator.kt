/*
 * Supplies ActivityNavigator with a lambda that returns QuavoZaActivity's intent, built from the
 * activity and a fixed literal rather than from the QuavoZa arguments.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import com.evtetec.velmedex.quavoza.QuavoZaActivity
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.QuavoZaNavigator

class DefaultQuavoZaNavigator(activity: Activity) : QuavoZaNavigator, ActivityNavigator<ActivityArguments.QuavoZa>(activity, {
    QuavoZaActivity.createQuavoZaIntent(activity, "")
})
