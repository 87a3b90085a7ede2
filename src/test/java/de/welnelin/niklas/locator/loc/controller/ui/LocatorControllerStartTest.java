package de.welnelin.niklas.locator.loc.controller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.dialogs.OwnPhoneNumberInputController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: with no saved model the own phone number is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class LocatorControllerStartTest {

    @Test
    public void startWithoutSavedModelShowsOwnPhoneNumberInput() {
        LocatorController locatorController = Robolectric.setupActivity(LocatorController.class);
        shadowOf(Looper.getMainLooper()).idle();

        OwnPhoneNumberInputController dialog = (OwnPhoneNumberInputController) locatorController.getNavigationManager().getActualShownDialog();
        View view = dialog.getView();
        assertEquals("Eigene Telefonnummer", dialog.getTitle());
        assertTrue(dialog.getDialog().isShowing());
        TextView caption = (TextView) view.findViewById(R.id.ownphonenumberinput_ownPhoneNumber_caption);
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertEquals("Bitte gib deine Telefonnummer ein. Sie wird per SMS bestätigt.", caption.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ownphonenumberinput_ownPhoneNumber).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ownphonenumberinput_accept).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ownphonenumberinput_verifyManuallyLayout).getVisibility());
    }
}
