// Stand-in for the billing library's PurchasesUpdatedListener (com.android.billingclient.api),
// which no registry serves.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
