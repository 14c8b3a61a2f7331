package introspect.christiannotes;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the Play Billing client: it connects on construction, tracks whether the connection is
 * ready, and runs queries and purchase flows once it is. Purchases from a purchase query or from
 * the purchase-flow callback both pass through onPurchasesUpdated. There each one is checked with
 * SignatureVerifier and kept in the shared purchases list before that list is handed to the
 * BillingManagerListener. Operations go through runWhenReady, which first reconnects when the last
 * connection failed or dropped, and dispose ends the connection and nulls the client.
 */
public class BillingManager implements com.android.billingclient.api.PurchasesUpdatedListener {

    public interface BillingManagerListener {

        void onSetupSuccess();

        void onPurchasesLoaded(List<com.android.billingclient.api.Purchase> purchases);

        void onSetupFailed();
    }

    /**
     * Holds the verified purchases. It is cleared only before a query result is processed, so
     * purchases from the purchase-flow callback are added to whatever the last query left. The
     * listener receives this same list object.
     */
    private final List<com.android.billingclient.api.Purchase> purchases = new ArrayList<>();
    private final BillingManagerListener listener;
    private final Activity activity;

    /**
     * -1 until the first setup callback arrives, then the response code of the most recent setup
     * attempt.
     */
    private int responseCode = -1;

    private com.android.billingclient.api.BillingClient billingClient;
    private boolean setupFinished;

    public BillingManager(Activity a, BillingManagerListener l) {

        Log.d("BillingManager", "Creating Billing client.");

        activity = a;
        listener = l;

        billingClient = com.android.billingclient.api.BillingClient.newBuilder(activity).setListener(this).build();

        Log.d("BillingManager", "Starting setup.");

        // On successful setup the listener hears onSetupSuccess before the purchase query starts.
        // Since setupFinished is already true at that point, queryPurchases runs its query at once
        // instead of reconnecting.
        startSetup(new Runnable() {
            @Override
            public void run() {
                listener.onSetupSuccess();
                Log.d("BillingManager", "Setup successful. Querying inventory.");
                queryPurchases();
            }
        });
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the listener
     */
    private void processInventoryResult(com.android.billingclient.api.Purchase.PurchasesResult result) {
        // Only response code 0 is processed; any other code, or a disposed client, leaves the
        // purchases list untouched and the listener uncalled.
        if (null == billingClient || result.getResponseCode() != 0) {
            Log.w("BillingManager", "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");
            return;
        }

        Log.d("BillingManager", "Query inventory was successful.");

        // Update the UI and purchases inventory with new list of purchases
        purchases.clear();
        // Re-enters the update path with code 0, so query results get the same signature check and
        // listener call as new purchases.
        this.onPurchasesUpdated(0, result.getPurchasesList());
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifyPurchase(String signedData, String signature) {

        String BASE_64_ENCODED_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsfPJehtwlzSvhbmh6I2TG5hZ0PzVx4aItpjgFBTx4Q3PIsKS5PDrAf9RTy6H9D/tA7AQ+MwaL1qH3ouLvlRPv7QIye1XckMysj1Yna7GiERxsNO0RmGdoyrWdrk7pqzaW3u/EXGLI6+eIDaDRXtT5jj8eIafKzxRZ48q8ZU8fxTC8GChOHXvZNwBi2vJURCxCEmrSNLRI3lZKCokkmsXUFNrHqHsUr72O8Ns7xLqIyiDqdqzKjvkgBc6e9kkvwcsn8A8MvSl9V4spddH+EY1GwSCbaHzvHfp1DQY/mpgIhf28ZSau+Xotx7YR6+rgPkpMikUQcdzxA1uterbsDtgEwIDAQAB";

        if (BASE_64_ENCODED_PUBLIC_KEY.contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please update your app's public key at: "
                    + "BASE_64_ENCODED_PUBLIC_KEY");
        }

        try {
            // Checks the purchase JSON and its signature against the embedded public key; an
            // IOException counts as not verified.
            return SignatureVerifier.verifyPurchase(BASE_64_ENCODED_PUBLIC_KEY, signedData, signature);

        } catch (IOException e) {
            Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
            return false;
        }

    }

    private void handlePurchase(com.android.billingclient.api.Purchase purchase) {

        // An unverified purchase is dropped, with only a log line, so the listener never sees it.
        if (!verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.i("BillingManager", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }

        Log.d("BillingManager", "Got a verified purchase: " + purchase);
        purchases.add(purchase);

    }

    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(int resultCode, List<com.android.billingclient.api.Purchase> p) {
        // Code 0 verifies and adds every purchase, then reports the whole list even if none
        // passed. For example, two purchases with one bad signature add one entry, on top of any
        // kept from earlier. Code 1 is only logged as a cancel, code 7 goes to onSetupFailed, and
        // any other code is logged as unknown.
        if (resultCode == 0) {
            for (com.android.billingclient.api.Purchase purchase : p) {
                handlePurchase(purchase);
            }

            listener.onPurchasesLoaded(purchases);

        } else if (resultCode == 1) {

            Log.i("BillingManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");

        } else if (resultCode == 7) {

            // We know that the user has purchased it, so we do our purchase:
            listener.onSetupFailed();

            Log.i("BillingManager", "onPurchasesUpdated() - user ALREADY OWNS PRODUCT");

        } else {
            Log.w("BillingManager", "onPurchasesUpdated() got unknown resultCode: " + resultCode);
        }
    }

    /**
     * If a connection is up, r runs now on the caller's thread. Otherwise a new connection is
     * started and r runs only if that setup returns 0, so on failure the request is dropped.
     */
    private void runWhenReady(Runnable r) {
        if (setupFinished) {
            r.run();
        } else {
            startSetup(r);
        }
    }

    /**
     * Query Google side to return from BillingClient class the products that have been purchased:
     */
    public void queryPurchases() {

        runWhenReady(new Runnable() {
            @Override
            public void run() {
                final long time = System.currentTimeMillis();
                // A synchronous query for in-app items, timed only for the log.
                final com.android.billingclient.api.Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
                Log.i("BillingManager", "Querying purchases elapsed time: " + (System.currentTimeMillis() - time)
                        + "ms");

                processInventoryResult(purchasesResult);
            }
        });
    }

    public void dispose() {

        Log.d("BillingManager", "Destroying the manager.");

        // The client is nulled only when it was ready; a client that never connected is kept.
        if (null != billingClient && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }

    }

    /**
     * Query Google side to return from BillingClient class the products of in app or subscription types
     */
    public void querySkuDetails(final String itemType, final List<String> skuList,
                                final com.android.billingclient.api.SkuDetailsResponseListener listener) {

        // The parameter listener here shadows the field, so SKU details go unchanged to the
        // caller's listener, not to the BillingManagerListener.
        runWhenReady(new Runnable() {
            @Override
            public void run() {
                com.android.billingclient.api.SkuDetailsParams.Builder params =
                        com.android.billingclient.api.SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                billingClient.querySkuDetailsAsync(params.build(),
                        new com.android.billingclient.api.SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode,
                                                                  List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
                                listener.onSkuDetailsResponse(responseCode, skuDetailsList);
                            }
                        });
            }
        });
    }

    /**
     * Start the setup process.
     */
    public void startSetup(final Runnable executeWhenFinished) {

        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {

                Log.d("BillingManager", "Setup finished. Response code: " + responseCode);

                // setupFinished becomes true only on code 0, and only then does the waiting
                // runnable run. responseCode is stored after that runnable returns, so code
                // running inside it still sees the previous value.
                if (responseCode == 0) {
                    setupFinished = true;
                    if (executeWhenFinished != null) {
                        executeWhenFinished.run();
                    }
                }
                BillingManager.this.responseCode = responseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Marks the connection as lost, so the next runWhenReady starts a new setup
                // instead of using the client.
                setupFinished = false;
            }

        });
    }

    public void launchPurchaseFlow(final String itemId, final String itemType) {

        // Passes null old SKUs, so the log line reports no replacement.
        launchPurchaseFlowWithOldSkus(itemId, null, itemType);
    }

    public void launchPurchaseFlowWithOldSkus(final String itemId, final ArrayList<String> oldSkus,
                                              final String itemType) {
        runWhenReady(new Runnable() {
            @Override
            public void run() {

                Log.d("BillingManager",
                        "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));

                // The flow parameters carry only the item id and type; the outcome arrives later
                // through onPurchasesUpdated.
                com.android.billingclient.api.BillingFlowParams purchaseParams =
                        com.android.billingclient.api.BillingFlowParams.newBuilder().setSku(itemId).setType(itemType).build();

                billingClient.launchBillingFlow(activity, purchaseParams);
            }
        });
    }


    public int getResponseCode() {
        return responseCode;
    }

}
