package de.welnelin.niklas.locator.loc.controller.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import com.android.vending.billing.BillingServiceStandIn;

import de.welnelin.niklas.locator.loc.controller.ui.LocatorController;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.mapcontroller.MapController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying the premium version through in-app billing, against the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static final String PRODUCT_ID = "locator_premium_version";

    private final BillingServiceStandIn billingService = new BillingServiceStandIn(RuntimeEnvironment.getApplication());

    private LocatorController start(boolean bindBillingService) {
        if (bindBillingService) {
            Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
                new ComponentName("com.android.vending", "BillingService"), billingService);
        }
        LocatorController locatorController = Robolectric.setupActivity(LocatorController.class);
        // Runs the work queued on the main looper during start-up, so the service connection is
        // done before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return locatorController;
    }

    /** Buys through the menu; returns the developer payload that the store got. */
    private static String purchaseFromMenu(LocatorController locatorController) {
        locatorController.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
        ShadowActivity.IntentSenderRequest buyRequest = shadowOf(locatorController).getLastIntentSenderRequest();
        // The buy request must use code 300, the same code under which purchaseResult delivers the
        // store's answer.
        assertEquals(300, buyRequest.requestCode);
        buyRequest.send();
        // Sending the intent sender starts the store's activity, which the application shadow
        // records for inspection.
        Intent buyIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PRODUCT_ID, buyIntent.getStringExtra("sku"));
        // The payload is returned so that the purchase data sent back can echo it, as a store
        // answer would.
        return buyIntent.getStringExtra("developerPayload");
    }

    private static void purchaseResult(LocatorController locatorController, int responseCode, String purchaseData) {
        // In the billing API's codes, response code 0 means success and 1 means the user canceled.
        Intent result = new Intent().putExtra("RESPONSE_CODE", responseCode).putExtra("INAPP_PURCHASE_DATA", purchaseData);
        // The activity result is always RESULT_OK, so only the extras tell success from failure.
        shadowOf(locatorController).callOnActivityResult(300, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordedPurchaseMakesTheAppPremium() {
        // Recorded before start, so the purchase already exists when the app asks the service
        // during start-up.
        billingService.recordPurchase(PRODUCT_ID);

        assertTrue(start(true).getModel().getPremiumState().isPremiumVersion());
    }

    @Test
    public void purchaseFromTheMenuMakesTheAppPremiumAndShowsTheMap() {
        LocatorController locatorController = start(true);
        String developerPayload = purchaseFromMenu(locatorController);

        // The store records the purchase before its result comes back, which this step mirrors.
        billingService.recordPurchase(PRODUCT_ID);
        purchaseResult(locatorController, 0, "{\"productId\":\"" + PRODUCT_ID + "\",\"developerPayload\":\"" + developerPayload + "\"}");

        assertTrue(locatorController.getModel().getPremiumState().isPremiumVersion());
        // After a successful purchase, the app must also navigate to the map.
        assertTrue(locatorController.getNavigationManager().getActualShownFlatFragment() instanceof MapController);
        assertEquals("Danke! Die Premium-Version ist freigeschaltet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondPurchaseAfterBackingOutOfTheStoreMakesTheAppPremium() {
        LocatorController locatorController = start(true);
        purchaseFromMenu(locatorController);
        // Backs out of the store with code 1; the rest of the test shows that a second buy still
        // succeeds.
        purchaseResult(locatorController, 1, null);
        String developerPayload = purchaseFromMenu(locatorController);

        billingService.recordPurchase(PRODUCT_ID);
        purchaseResult(locatorController, 0, "{\"productId\":\"" + PRODUCT_ID + "\",\"developerPayload\":\"" + developerPayload + "\"}");

        assertTrue(locatorController.getModel().getPremiumState().isPremiumVersion());
        assertEquals("Danke! Die Premium-Version ist freigeschaltet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPayloadMissingDataOrErrorCodeShowTheError() {
        LocatorController locatorController = start(true);
        purchaseFromMenu(locatorController);

        // The payload does not match the one the store got, and the product id is missing.
        purchaseResult(locatorController, 0, "{\"developerPayload\":\"fremd\"}");
        assertEquals("Der Kauf ist fehlgeschlagen.", ShadowToast.getTextOfLatestToast());
        // Resets the toasts so the next assertion sees the toast from the next result, not the one
        // just checked.
        ShadowToast.reset();
        purchaseResult(locatorController, 0, null);
        assertEquals("Der Kauf ist fehlgeschlagen.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        purchaseResult(locatorController, 1, null);
        assertEquals("Der Kauf ist fehlgeschlagen.", ShadowToast.getTextOfLatestToast());
        // None of the three failed results may unlock premium.
        assertFalse(locatorController.getModel().getPremiumState().isPremiumVersion());
    }

    @Test
    public void withoutBillingServicePurchasingShowsTheError() {
        LocatorController locatorController = start(false);
        // Drops the toasts from start-up, so only the toast shown by the buy attempt is checked.
        ShadowToast.reset();

        locatorController.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 1));
        assertEquals("Der Kauf ist fehlgeschlagen.", ShadowToast.getTextOfLatestToast());
        // No intent sender request was made, so the store was never started.
        assertNull(shadowOf(locatorController).getLastIntentSenderRequest());
    }
}
