/*
 * Offers a one-off in-app purchase that removes ads, and saves the premium flag in AdManager
 * preferences once the purchase is known. onCreate builds a BillingController and a BillingManager
 * wired to the controller's listener, and isBillingReady reports the controller's premium state.
 * The buy button and the SKU query go through purchaseListener, which stays null until
 * setPurchaseListener runs, as checkPurchaseStatus does with this activity. The query then appends
 * the product title to the button label. onResume refreshes purchases when the billing session
 * last answered OK, and onDestroy disposes the session.
 */
package introspect.christiannotes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;

public class PremiumUpgrade extends AppCompatActivity implements BillingHost{

    Button buyButton;
    Toolbar toolbar;
    TextView toolbarTitle;
    ImageButton backButton, doneButton;
    AdManager prefs;
    private BillingHost purchaseListener;
    private BillingManager billingSession;
    private BillingController billingHelper;

    /* Handles the SKU details from Google Play Store */
    private void querySkuDetails() {
        final long querySkuDetailsTime = System.currentTimeMillis();

        Log.d("PremiumUpgrade", "querySkuDetails() got subscriptions and inApp SKU details lists for: "
                + (System.currentTimeMillis() - querySkuDetailsTime) + "ms");
        // The query is skipped once the activity is finishing, so the callback does not update a
        // button that is going away.
        if (!isFinishing()) {
            List<String> skuList = new ArrayList<> ();
            skuList.add("christiannotes_remove_ads");
            purchaseListener.getBillingManager().querySkuDetails(BillingClient.SkuType.INAPP, skuList, new com.android.billingclient.api.SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(int responseCode, List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
                    // A response code other than OK is only logged; an OK response with a null or
                    // empty list leaves the button unchanged.
                    if (responseCode != BillingClient.BillingResponse.OK) {
                        Log.w("PremiumUpgrade", "Unsuccessful query for type: INAPP . Error code: " + responseCode);
                    } else if (skuDetailsList != null
                            && skuDetailsList.size() > 0) {
                        //Update UI
                        for (com.android.billingclient.api.SkuDetails skuDetails : skuDetailsList) {
                            skuDetails.getSku();
                            String title = skuDetails.getTitle();
                            // Each returned SKU appends its title to the current label, so for the
                            // one requested SKU the button shows its own text followed by the
                            // product title.
                            String buyText = buyButton.getText().toString()+" "+title;
                            buyButton.setText(buyText);
                        }
                    }
                }
            });

        }
    }

    @Override
    public BillingManager getBillingManager() {

        return billingSession;
    }

    public void setPurchaseListener(BillingHost listener) {
        purchaseListener = listener;
        // Setting the listener queries SKU details through it at once, so the listener must
        // already return a BillingManager.
        querySkuDetails();
    }

    void checkPurchaseStatus() {

        // When the controller already reports premium, the flag is saved and a toast is shown;
        // either way this activity then becomes the listener.
        if (isBillingReady()) {
            prefs.setPremium(true);
            Toast.makeText(this, R.string.st_purchased,
                    Toast.LENGTH_LONG).show();
        }
        setPurchaseListener(this);
    }

    void showNewPurchaseSuccess() {
        prefs.setPremium(true);
        Toast.makeText(this, R.string.st_new_purchased,
                Toast.LENGTH_LONG).show();

    }

    void showPurchasedMessage() {
        prefs.setPremium(true);
        Toast.makeText(this, R.string.st_purchased,
                Toast.LENGTH_LONG).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_upgrade);
        buyButton = (Button) findViewById(R.id.btbuy);
        toolbar = (Toolbar) findViewById(R.id.include);
        prefs = new AdManager(this);
        // Set up the toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.ad_title);

        backButton = (ImageButton) findViewById(R.id.ibback);
        doneButton = (ImageButton) findViewById(R.id.ibdone);
        doneButton.setVisibility(View.GONE);

        // Go back to the previous Activity/Fragment
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }

        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener means setPurchaseListener has not run yet, which the user sees
                // as a connection error.
                if (purchaseListener == null) {
                    Toast.makeText(PremiumUpgrade.this, R.string.internet_error,
                            Toast.LENGTH_LONG).show();
                } else if (!purchaseListener.isBillingReady()){
                    // When the controller does not report premium, the purchase flow starts for
                    // the ad-removal SKU; otherwise the premium flag is just saved again.
                    purchaseListener.getBillingManager().launchPurchaseFlow("christiannotes_remove_ads",
                                BillingClient.SkuType.INAPP);

                } else {

                    prefs.setPremium(true);
                    Toast.makeText(PremiumUpgrade.this, R.string.st_purchased,
                                Toast.LENGTH_LONG).show();

                }

            }

        });

        // The controller must exist before the manager, whose constructor receives the
        // controller's listener.
        billingHelper = new BillingController(this);
        billingSession = new BillingManager(this, billingHelper.getListener());
    }

    @Override
    public void onDestroy() {
        // The session is disposed before super.onDestroy, and only if onCreate got far enough to
        // build it.
        if (billingSession != null) billingSession.dispose();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Purchases are queried again only while the session's stored response code is OK;
        // otherwise resuming does nothing here.
        if (billingSession != null
                    && billingSession.getResponseCode() == BillingClient.BillingResponse.OK) {
            billingSession.queryPurchases();
        }
    }

    @Override
    public boolean isBillingReady() {
        // Readiness here means the controller's premium state, which the buy button uses to decide
        // between starting a purchase and just saving the flag.
        return billingHelper.isPremium();
    }

}
