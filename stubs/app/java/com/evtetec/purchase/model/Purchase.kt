// Stand-in for the billing SDK's purchase record (com.evtetec.purchase.model, not served by any registry).
package com.evtetec.purchase.model

interface Purchase {
    fun productId(): String
    fun receipt(): String
    fun purchaseToken(): String
    fun isSubscription(): Boolean
}
