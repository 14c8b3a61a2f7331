/*
 * Tests the remove-ads purchase through PremiumUpgrade, with items registered on BillingClient
 * beforehand. buy opens the screen, lets billing set up and taps buy. The tests then check the
 * premium flag that AdManager reads, and that Home hides its ad view and ad button once the flag
 * is set. A second test checks that a purchase whose signature does not verify leaves premium
 * unset.
 */
package introspect.christiannotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PremiumTest extends AppTest {

    /**
     * Product id of the remove-ads item, used both for the owned item and for its details.
     */
    static final String PRODUCT = "christiannotes_remove_ads";

    /** Opens PremiumUpgrade, lets billing set up, and taps buy. */
    static PremiumUpgrade buy() {
        PremiumUpgrade screen = Robolectric.buildActivity(PremiumUpgrade.class).setup().get();
        idle();
        screen.findViewById(R.id.btbuy).performClick();
        idle();
        return screen;
    }

    @Test
    public void buyingAnOwnedItemSetsPremiumWhichHidesAdsAndTheUpgradeButton() throws Exception {
        ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.ibad).getVisibility());
        // The ad button asks first, and confirming starts PremiumUpgrade.
        home.get().findViewById(R.id.ibad).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(PremiumUpgrade.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());

        PremiumUpgrade screen = buy();
        // With nothing registered, a buy tap sets no premium flag.
        assertFalse(new AdManager(screen).isPremium());

        BillingClient.registerOwned(PRODUCT);
        BillingClient.registerSkuDetails(new SkuDetails("{\"productId\":\"" + PRODUCT + "\",\"title\":\"No ads\"}"));
        // Pausing here makes the resume below a real resume of this same Home instance.
        home.pause();
        screen = buy();
        // The button label is the buy string followed by the item title from its details; with
        // title "No ads" it reads the buy string plus " No ads".
        assertEquals(screen.getString(R.string.buy) + " No ads", ((Button) screen.findViewById(R.id.btbuy)).getText().toString());
        assertTrue(new AdManager(screen).isPremium());
        assertEquals(screen.getString(R.string.st_purchased), ShadowToast.getTextOfLatestToast());

        home.resume();
        // After resume the existing Home hides its ad view, and a new Home hides both the ad view
        // and the ad button.
        assertEquals(View.GONE, home.get().findViewById(R.id.adView).getVisibility());
        Home next = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals(View.GONE, next.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.ibad).getVisibility());
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyIsSkipped() throws Exception {
        // The second argument is the purchase signature, and it is meant not to verify, so setup
        // must skip this purchase.
        BillingClient.registerPurchase(new Purchase("{\"productId\":\"" + PRODUCT + "\"}", "bm90IGEgc2lnbmF0dXJl"));
        PremiumUpgrade screen = Robolectric.buildActivity(PremiumUpgrade.class).setup().get();
        idle();
        assertFalse(new AdManager(screen).isPremium());
    }
}
