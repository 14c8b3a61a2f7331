// Stand-in for the billing library's BillingClientStateListener (com.android.billingclient.api),
// which no registry serves.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
