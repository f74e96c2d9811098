// Stand-in for the privacy-consent SDK's consent screen (com.evtetec.libmarketingprivacy, not served by
// any registry): Allow or Decline records the choice in MarketingPrivacyService and closes the screen.
package com.evtetec.libmarketingprivacy

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class MarketingPrivacyActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        column.addView(TextView(this).apply { text = "Allow marketing use of your data?" })
        column.addView(choice("Allow", true))
        column.addView(choice("Decline", false))
        setContentView(column)
    }

    private fun choice(label: String, allowed: Boolean) = Button(this).apply {
        text = label
        setOnClickListener {
            MarketingPrivacyService.record(this@MarketingPrivacyActivity, allowed)
            finish()
        }
    }
}
