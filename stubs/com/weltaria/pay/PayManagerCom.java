// Stand-in for the billing SDK's store helper. It would open the store's subscription management
// page; there is no store here, so it records and logs the request.
package com.weltaria.pay;

import android.util.Log;

public class PayManagerCom {
    private static PayManagerCom instance;

    private String lastManagedSku;

    public static synchronized PayManagerCom getInstance() {
        if (instance == null) {
            instance = new PayManagerCom();
        }
        return instance;
    }

    public void manageSubscriptionStatic(String sku) {
        lastManagedSku = sku;
        Log.d("PayStandIn", "manageSubscription sku:" + sku + " (no store)");
    }

    /** For tests: the sku of the last subscription page asked for, or null. */
    public String getLastManagedSku() {
        return lastManagedSku;
    }
}
