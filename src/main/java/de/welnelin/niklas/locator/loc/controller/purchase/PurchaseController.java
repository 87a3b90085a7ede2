/*
 * Binds to the Play Store in-app billing service and uses it to check for and buy the premium
 * subscription for the LocatorController. start() must run first, because inAppBillingService
 * stays null until onServiceConnected fires, and stop() unbinds that same connection. Both the
 * ownership check and the buy flow first confirm that subscription billing is supported. Each then
 * treats any nonzero response code as an error and shows one shared toast. A random developer
 * payload is stored for each buy attempt, so that performOnActivityResult accepts only the result
 * of the most recent request.
 */
package de.welnelin.niklas.locator.loc.controller.purchase;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.controller.ui.LocatorController;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;
import de.welnelin.niklas.locator.loc.util.AndroidUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Diese Klasse steuert die Vorgänge bezogen auf die Bezahlung der Premium-Version.
 */
public final class PurchaseController {

    /**
     * SKU that is looked up in the owned-items list and passed to the buy intent.
     */
    private static final String PRODUCT_ID_LOCATOR_PREMIUM_VERSION = "locator_premium_version";

    private final LocatorController locatorController;

    private IInAppBillingService inAppBillingService;
    private ServiceConnection inAppBillingServiceConnection;

    /**
     * Holds the payload of the pending purchase. It is reset to empty after a matching result, so
     * the same result delivered a second time no longer matches.
     */
    private String currentDeveloperPayload;

    /**
     * Erzeugt ein PurchaseController.
     *
     * @param pLocatorController Der LocatorController, dem dieser PurchaseController untergeordnet ist.
     */
    public PurchaseController(final LocatorController pLocatorController) {
        this.locatorController = pLocatorController;
        this.currentDeveloperPayload = "";
    }

    /**
     * Startet den PurchaseController.
     */
    public void start() {
        createInAppBillingServiceConnection();
        bindServiceForInAppBilling();
    }

    private void createInAppBillingServiceConnection() {
        this.inAppBillingServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Assigned before the premium request is posted, so requestPremiumState already
                // finds a connected service.
                inAppBillingService = IInAppBillingService.Stub.asInterface(service);
                locatorController.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        locatorController.requestPremiumState();
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later checks and purchases then hit the null guard and show the error toast
                // instead of calling a dead binder.
                inAppBillingService = null;
            }
        };
    }

    private void bindServiceForInAppBilling() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the Play Store package makes it explicit; from Android 5.0 on,
        // bindService rejects implicit service intents.
        serviceIntent.setPackage("com.android.vending");
        locatorController.bindService(serviceIntent, inAppBillingServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stopt den PurchaseController.
     */
    public void stop() {
        unbindInAppBillingServiceConnection();
    }

    private void unbindInAppBillingServiceConnection() {
        // Unbinds the connection object created in start(), so stop() has to follow a prior
        // start().
        this.locatorController.unbindService(inAppBillingServiceConnection);
    }

    /**
     * Prüft, ob ein Nutzer die Premium-Version gekauft hat.
     *
     * @return Boolean, ob ein Nutzer die Premium-Version gekauft hat.
     */
    public boolean checkIfUserHasPurchasedPremiumVersion() {

        boolean userHasPremiumVersion = false;

        // The service is not connected yet, or was lost: report the error and answer false without
        // querying.
        if (inAppBillingService == null) {
            showPurchaseErrorToUser();
            return false;
        }

        try {
            if (checkIfisBillingIsSupported()) {
                // Uses billing API version 3 with type subs. The null continuation token requests
                // the first page of owned items.
                Bundle purchasesOfUserBundle = inAppBillingService.getPurchases(3, locatorController.getPackageName(), "subs", null);
                if (!checkIfWasPurchaseErrorAndShowToUserIfNecessary(purchasesOfUserBundle)) {
                    // The item list holds owned SKUs. For example, a list containing
                    // locator_premium_version yields true.
                    userHasPremiumVersion = purchasesOfUserBundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").contains(PRODUCT_ID_LOCATOR_PREMIUM_VERSION);
                }
            }
        } catch (RemoteException ex) {
            Log.e(getClass().getName(), ex.getLocalizedMessage(), ex);
            showPurchaseErrorToUser();
        }
        // Stays false on every error path, including an unsupported billing type and a
        // RemoteException.
        return userHasPremiumVersion;
    }

    /**
     * Versucht den Premium-Dienst zu kaufen.
     */
    public void purchasePremiumVersion() {
        if (inAppBillingService == null) {
            showPurchaseErrorToUser();
            return;
        }

        try {
            if (checkIfisBillingIsSupported()) {
                currentDeveloperPayload = UUID.randomUUID().toString(); // ermöglicht die Überprüfung, ob die Antwort der Kaufdialog-Activity zu diesem Kauf gehört.
                // The payload passed here is echoed back in the purchase JSON and is checked in
                // performOnActivityResult.
                Bundle buyIntentForUserBundle = inAppBillingService.getBuyIntent(3, locatorController.getPackageName(), PRODUCT_ID_LOCATOR_PREMIUM_VERSION, "subs", currentDeveloperPayload);
                if (!checkIfWasPurchaseErrorAndShowToUserIfNecessary(buyIntentForUserBundle)) {
                    PendingIntent buyIntentForUser = (PendingIntent) buyIntentForUserBundle.getParcelable("BUY_INTENT");
                    // Starts the Play purchase dialog with request code 300, an empty fill-in
                    // intent and no flags. The outcome arrives through the activity's result
                    // callback.
                    locatorController.startIntentSenderForResult(buyIntentForUser.getIntentSender(), 300, new Intent(), 0, 0, 0);
                }
            }
        } catch (RemoteException ex) {
            Log.e(getClass().getName(), ex.getLocalizedMessage(), ex);
            showPurchaseErrorToUser();
        } catch (IntentSender.SendIntentException ex) {
            Log.e(getClass().getName(), ex.getLocalizedMessage(), ex);
            showPurchaseErrorToUser();
        }
    }

    private boolean checkIfisBillingIsSupported() throws RemoteException {
        int response = inAppBillingService.isBillingSupported(3, locatorController.getPackageName(), "subs");
        // Inverts the error check: response 0 means supported and returns true; any other code
        // shows the toast and returns false.
        return !checkIfWasPurchaseErrorAndShowToUserIfNecessary(response);
    }

    private boolean checkIfWasPurchaseErrorAndShowToUserIfNecessary(Bundle getPurchasesBundle) {
        int response = getPurchasesBundle.getInt("RESPONSE_CODE");
        return checkIfWasPurchaseErrorAndShowToUserIfNecessary(response);
    }

    /**
     * Verarbeitet das Ergebnis des Kaufdialogs.
     *
     * @param onActivityResultIntent Das in der onActivityResult uebergebene Intent.
     */
    public void performOnActivityResult(Intent onActivityResultIntent) {
        // A missing extra defaults to 0, so such a result passes this check and is decided by the
        // purchase-data null check below.
        int responseCode = onActivityResultIntent.getIntExtra("RESPONSE_CODE", 0);
        if (!checkIfWasPurchaseErrorAndShowToUserIfNecessary(responseCode)) {
            String purchaseData = onActivityResultIntent.getStringExtra("INAPP_PURCHASE_DATA");
            if (purchaseData == null) {
                showPurchaseErrorToUser();
            } else {
                try {
                    JSONObject purchaseJsonObject = new JSONObject(purchaseData);
                    // getString throws JSONException when the key is absent, and that case ends in
                    // the error toast below.
                    String developerPayloadOfPurchaseData = purchaseJsonObject.getString("developerPayload");
                    // Nur Käufe mit der zuletzt erzeugten Developer-Payload werden akzeptiert.
                    if (!developerPayloadOfPurchaseData.equals(currentDeveloperPayload)) {
                        // The payload belongs to another or an older buy request, so the purchase
                        // is not accepted.
                        showPurchaseErrorToUser();
                    } else {
                        currentDeveloperPayload = ""; // Setzt die developerPayload zurück.
                        // Refreshes the premium state, returns to the map and confirms success
                        // with a long toast.
                        locatorController.requestPremiumState();
                        locatorController.showMap();
                        AndroidUtils.showLocatorToast(locatorController, LocalizedStrings.getLocalizedString(R.string.PurchaseController_0), Toast.LENGTH_LONG);
                    }
                } catch (JSONException ex) {
                    Log.e(getClass().getName(), ex.getLocalizedMessage(), ex);
                    showPurchaseErrorToUser();
                }
            }
        }
    }

    private boolean checkIfWasPurchaseErrorAndShowToUserIfNecessary(int responseCode) {
        boolean purchaseErrorOccured = false;
        // Only 0 counts as success. Every other code shows the error toast once and returns true.
        if (responseCode != 0) {
            purchaseErrorOccured = true;
            showPurchaseErrorToUser();
        }
        return purchaseErrorOccured;
    }

    private void showPurchaseErrorToUser() {
        // The single error message used by every failure path in this class.
        AndroidUtils.showLocatorToast(locatorController, LocalizedStrings.getLocalizedString(R.string.PurchaseController_1), Toast.LENGTH_LONG);
    }
}
