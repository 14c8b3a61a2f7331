// Stand-in for the billing library's SkuDetailsResponseListener (com.android.billingclient.api),
// which no registry serves.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
