// Stand-in for the billing SDK's analytics event (com.evtetec.purchase, not served by any registry): what
// the app tells the purchase library happened (e.g. "log out"), and whether it succeeded.
package com.evtetec.purchase

data class PurchaseEvent(val name: String, val success: Boolean = false)
