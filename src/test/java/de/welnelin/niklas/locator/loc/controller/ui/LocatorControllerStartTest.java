/*
 * Checks a start with no saved model. A billing service is bound for the store's bind intent, and
 * the app must then show no toast, stay non-premium, request the SMS, phone and storage
 * permissions, and open the own-number dialog with its manual-code section hidden.
 */
package de.welnelin.niklas.locator.loc.controller.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.dialogs.OwnPhoneNumberInputController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, with the billing stand-in installed as a store app would be: with no saved model the
 * own phone number is asked for, and the permissions that its verification needs are requested.
 */
@RunWith(RobolectricTestRunner.class)
public class LocatorControllerStartTest {

    @Test
    public void startWithoutSavedModelShowsOwnPhoneNumberInput() {
        // The shadow application answers bindService for this exact action and package with the
        // given component and binder, so a bind to this intent during start reaches
        // BillingServiceStandIn.
        Intent bindIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
            new ComponentName("com.android.vending", "BillingService"), new BillingServiceStandIn(RuntimeEnvironment.getApplication()));
        LocatorController locatorController = Robolectric.setupActivity(LocatorController.class);
        shadowOf(Looper.getMainLooper()).idle();

        // Null means no toast at all was shown during start.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(locatorController.getModel().getPremiumState().isPremiumVersion());
        // assertArrayEquals also checks the order of the five permissions in the last request.
        assertArrayEquals(new String[] {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(locatorController).getLastRequestedPermission().requestedPermissions);
        // The cast fails if any other dialog is on top, so it also asserts the dialog type.
        OwnPhoneNumberInputController dialog = (OwnPhoneNumberInputController) locatorController.getNavigationManager().getActualShownDialog();
        View view = dialog.getView();
        assertEquals("Eigene Telefonnummer", dialog.getTitle());
        assertTrue(dialog.getDialog().isShowing());
        TextView caption = (TextView) view.findViewById(R.id.ownphonenumberinput_ownPhoneNumber_caption);
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertEquals("Bitte gib deine Telefonnummer ein. Sie wird per SMS bestätigt.", caption.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ownphonenumberinput_ownPhoneNumber).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ownphonenumberinput_accept).getVisibility());
        // The manual-code section stays gone until the verification timeout, after which
        // FirstStartTest expects it visible.
        assertEquals(View.GONE, view.findViewById(R.id.ownphonenumberinput_verifyManuallyLayout).getVisibility());
    }
}
