// Stand-in for the billing SDK's purchase handler (com.evtetec.purchase, not served by any registry):
// attached to the settings screen's activity, it starts no purchase, so everything stays unpaid.
package com.evtetec.purchase;

import android.app.Activity;

public class PurchaseHandler<T> {
    public void attach(Activity activity) {
    }
}
