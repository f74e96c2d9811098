/*
 * Builds an explicit intent that opens the marketing privacy activity.
 */
package app.session

import android.content.Context
import android.content.Intent
import com.evtetec.libmarketingprivacy.MarketingPrivacyActivity

internal fun buildIntent(context: Context) = Intent(context, MarketingPrivacyActivity::class.java)
