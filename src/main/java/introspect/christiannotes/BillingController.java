package introspect.christiannotes;

import android.util.Log;

import java.util.List;

/**
 * Bridges BillingManager callbacks to the PremiumUpgrade screen and keeps a premium flag. The
 * inner PurchaseListener, obtained through getListener, forwards setup success and the
 * already-owned case to the activity. It also sets premium when a loaded purchase matches the
 * remove-ads SKU.
 */
public class BillingController {

    private final PurchaseListener listener = new PurchaseListener();

    private PremiumUpgrade upgradeActivity;
    /**
     * Starts false and is only ever set to true, when the SKU below appears in a loaded purchase
     * list.
     */
    private boolean premium;

    public BillingController(PremiumUpgrade rs) {
        upgradeActivity = rs;
    }

    public PurchaseListener getListener() {
        return listener;
    }

    public boolean isPremium(){
        return premium;
    }

    class PurchaseListener implements BillingManager.BillingManagerListener {

        @Override
        public void onSetupSuccess() {
            upgradeActivity.checkPurchaseStatus();
        }

        @Override
        public void onSetupFailed() {
            // In BillingManager this is called only for result code 7, which it logs as the user
            // already owning the product.
            upgradeActivity.showPurchasedMessage();
        }

        @Override
        public void onPurchasesLoaded(List<com.android.billingclient.api.Purchase> purchases) {
            String status;
            for (final com.android.billingclient.api.Purchase purchase : purchases) {

                // Purchases with any other SKU are ignored. Each matching purchase, including
                // repeats, calls showNewPurchaseSuccess again.
                switch (purchase.getSku()) {
                    case "christiannotes_remove_ads": {

                        status = "You are Premium! Congratulations!!!";
                        Log.d("BillingController", status);
                        premium = true;
                        upgradeActivity.showNewPurchaseSuccess();
                        break;
                    }

                }

            }

        }
    }
}
