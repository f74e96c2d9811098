/*
 * Exposes the customer-care section's string resource ids as static JvmField fields, so Java
 * callers read them directly rather than through getters.
 */
package com.evtetec.velmedex.local

import com.evtetec.velmedex.R

/** The string ids of the customer-care section. */
object LocalCustomerCareStrings {
    @JvmField val customerCareTitle = R.string.start_settings_customer_care_title
    @JvmField val shareTitle = R.string.start_settings_share_title
    @JvmField val appLinkTitle = R.string.start_settings_app_link_title
    @JvmField val supportTitle = R.string.start_settings_support_title
    @JvmField val appLink = R.string.start_settings_app_link
    @JvmField val supportHost = R.string.start_settings_support_host
}
