// Stand-in for the billing library's SkuDetails (com.android.billingclient.api), which no
// registry serves: a product's details as JSON, with "productId" and "title".
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    private final JSONObject details;

    public SkuDetails(String json) throws JSONException {
        details = new JSONObject(json);
    }

    public String getSku() {
        return details.optString("productId");
    }

    public String getTitle() {
        return details.optString("title");
    }
}
