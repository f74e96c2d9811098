/*
 * Maps paywall arguments to an intent for the purchase library's paywall screen, passing that
 * mapping to the ActivityNavigator base as a lambda.
 */
package com.evtetec.velmedex.navigation

import android.app.Activity
import android.content.Intent
import com.evtetec.navigation.ActivityArguments
import com.evtetec.navigation.ActivityNavigator
import com.evtetec.navigation.PaywallNavigator
import com.evtetec.purchase.PaywallActivity

/** Opens the purchase library's paywall with the plan to offer. */
class DefaultPaywallNavigator(activity: Activity) : PaywallNavigator, ActivityNavigator<ActivityArguments.Paywall>(activity, {
    /**
     * The variant is stored as its enum name string.
     */
    Intent(activity, PaywallActivity::class.java).putExtra(PaywallActivity.EXTRA_VARIANT, it.variant.name)
})
