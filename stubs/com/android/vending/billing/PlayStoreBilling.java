/*
 * Stand-in for the Play Store's in-app purchase (the billing library is not served, and no store
 * runs here): every purchase is answered not purchased. Only test code makes a purchase succeed,
 * by calling the purchase listener itself.
 */
package com.android.vending.billing;

import android.app.Activity;

public final class PlayStoreBilling {

    public interface PurchaseListener {
        void onPurchaseFinished(String itemId, boolean purchased);
    }

    private PlayStoreBilling() {
    }

    public static void purchase(Activity activity, String itemId, PurchaseListener listener) {
        listener.onPurchaseFinished(itemId, false);
    }
}
