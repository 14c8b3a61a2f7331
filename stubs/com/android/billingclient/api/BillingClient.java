// Stand-in for the billing library's BillingClient (com.android.billingclient.api), which no
// registry serves. It talks to no store and answers unpaid: setup finishes OK; queryPurchases and
// querySkuDetailsAsync answer OK with what a test's own call registered (none otherwise); and
// launchBillingFlow completes no payment: ITEM_ALREADY_OWNED for an item registered as owned,
// USER_CANCELED otherwise. Listeners hear back after the call has returned, on the main thread,
// as from a bound service. Nothing in the app calls the register members.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    private static final List<Purchase> registeredPurchases = new ArrayList<>();
    private static final List<SkuDetails> registeredDetails = new ArrayList<>();
    private static final Set<String> ownedSkus = new HashSet<>();

    /** For tests: a purchase that queryPurchases reports. */
    public static void registerPurchase(Purchase purchase) {
        registeredPurchases.add(purchase);
    }

    /** For tests: the details that querySkuDetailsAsync reports for their product id. */
    public static void registerSkuDetails(SkuDetails details) {
        registeredDetails.add(details);
    }

    /** For tests: an item that launchBillingFlow answers as already owned. */
    public static void registerOwned(String sku) {
        ownedSkus.add(sku);
    }

    /** For tests: forgets everything registered. */
    public static void clearRegistered() {
        registeredPurchases.clear();
        registeredDetails.clear();
        ownedSkus.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesListener = listener;
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainThread.post(new Runnable() {
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(registeredPurchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : registeredDetails) {
            if (params.getSkusList().contains(details.getSku())) found.add(details);
        }
        mainThread.post(new Runnable() {
            public void run() {
                listener.onSkuDetailsResponse(BillingResponse.OK, found);
            }
        });
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int response = ownedSkus.contains(params.getSku())
                ? BillingResponse.ITEM_ALREADY_OWNED : BillingResponse.USER_CANCELED;
        mainThread.post(new Runnable() {
            public void run() {
                purchasesListener.onPurchasesUpdated(response, null);
            }
        });
        return response;
    }
}
