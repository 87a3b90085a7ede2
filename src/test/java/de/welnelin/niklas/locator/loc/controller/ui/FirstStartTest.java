/*
 * Robolectric tests that drive LocatorController through its first start: entering the own number,
 * sending a verification SMS, confirming it by a received SMS or by a hand-typed code after a
 * timeout, refusing codes after too many wrong tries, skipping verification for a known device
 * number, and reopening with a saved number. start() keeps the ActivityController in a field so
 * later steps can destroy or recreate that activity. The helpers act on whichever dialog the
 * navigation manager reports as shown. Each click idles the main looper, so work posted by the app
 * has run before any assertion.
 */
package de.welnelin.niklas.locator.loc.controller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.AbstractDialogController;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.dialogs.InfoScreenController;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.dialogs.OwnPhoneNumberInputController;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.dialogs.ProgressController;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.mapcontroller.MapController;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * The first start: the own phone number is set up, verified, and the app goes on to the map.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    /**
     * acceptNumber types the number with spaces, yet the progress text and the SMS destination
     * must both equal this form.
     */
    private static final String NUMBER = "+4915123456789";

    /**
     * Replaced by every start(), so lifecycle calls act on the most recently started activity.
     */
    private ActivityController<LocatorController> activityController;

    private LocatorController start() {
        activityController = Robolectric.buildActivity(LocatorController.class).setup();
        // Lets the dialog posted during start appear before the controller is returned.
        idle();
        return activityController.get();
    }

    private static void idle() {
        // Runs only tasks due at the current looper clock; the verification timeout needs idleFor
        // instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AbstractDialogController dialog(LocatorController locatorController) {
        return locatorController.getNavigationManager().getActualShownDialog();
    }

    private static void click(AbstractDialogController dialog, int viewID) {
        dialog.getView().findViewById(viewID).performClick();
        idle();
    }

    private static void type(AbstractDialogController dialog, int viewID, String text) {
        ((EditText) dialog.getView().findViewById(viewID)).setText(text);
    }

    private static void assertMapWithInfoScreenShown(LocatorController locatorController) {
        assertEquals(NUMBER, locatorController.getModel().getOwnConnectionData().getPhoneNumber());
        assertTrue(locatorController.getNavigationManager().getActualShownFlatFragment() instanceof MapController);
        assertTrue(dialog(locatorController) instanceof InfoScreenController);
    }

    /** Accepts the number and lets the verification SMS go out; returns its code. */
    private static String acceptNumber(LocatorController locatorController) {
        type(dialog(locatorController), R.id.ownphonenumberinput_ownPhoneNumber, "+49 151 23456789");
        click(dialog(locatorController), R.id.ownphonenumberinput_accept);
        assertTrue(dialog(locatorController) instanceof ProgressController);
        assertEquals("Die Telefonnummer " + NUMBER + " wird per SMS bestätigt …",
            ((TextView) dialog(locatorController).getView().findViewById(R.id.progress_text)).getText().toString());
        assertEquals(NUMBER, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // The code is every digit of the sent text, since \D removes all non-digits: "Code: 4711"
        // yields "4711".
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().replaceAll("\\D", "");
    }

    private static void timeOut(LocatorController locatorController) {
        // Moves the paused looper's clock three minutes ahead and runs the tasks due by then,
        // after which the manual-code section, hidden at first, must be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(View.VISIBLE, dialog(locatorController).getView().findViewById(R.id.ownphonenumberinput_verifyManuallyLayout).getVisibility());
    }

    @Test
    public void invalidNumberOnlyShowsAToast() {
        LocatorController locatorController = start();

        type(dialog(locatorController), R.id.ownphonenumberinput_ownPhoneNumber, "12");
        click(dialog(locatorController), R.id.ownphonenumberinput_accept);

        assertEquals("Bitte gib eine gültige Telefonnummer ein.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog(locatorController) instanceof OwnPhoneNumberInputController);
        // The rejected input stays in the field for correcting.
        assertEquals("12", ((EditText) dialog(locatorController).getView().findViewById(R.id.ownphonenumberinput_ownPhoneNumber)).getText().toString());
    }

    @Test
    public void smsWithTheCodeFromTheNumberVerifiesIt() throws Exception {
        LocatorController locatorController = start();
        String code = acceptNumber(locatorController);

        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // Only the second PDU comes from NUMBER, with the code inside other text; the first
        // carries the bare code from another number. The format extra 3gpp matches the GSM layout
        // built by deliverPdu.
        sms.putExtra("pdus", new Object[] {deliverPdu("+4915199999999", code), deliverPdu(NUMBER, "Code " + code)});
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        idle();

        assertEquals("Die Telefonnummer wurde bestätigt.", ShadowToast.getTextOfLatestToast());
        assertMapWithInfoScreenShown(locatorController);
    }

    /** A GSM SMS-DELIVER PDU with a UCS-2 text. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The plus is dropped because 0x91 below already marks an international number.
        String digits = from.substring(1);
        // Zero service-centre length: no service-centre address precedes the message.
        pdu.write(0);
        pdu.write(0x04);
        // The address length counts digits, not bytes: 13 for NUMBER.
        pdu.write(digits.length());
        pdu.write(0x91);
        // Digits go in pairs with the second in the high nibble, and an odd last digit is padded
        // with F: 4915123456789 becomes 94 51 21 43 65 87 F9.
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (digits.charAt(i) - '0'));
        }
        pdu.write(0);
        // 0x08 selects UCS-2, matching the UTF-16BE body; the seven fixed bytes after it fill the
        // timestamp field.
        pdu.write(0x08);
        pdu.writeBytes(new byte[] {0x62, 0x21, 0x51, 0x21, 0x43, 0, 0});
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The length byte counts bytes, two per character here, and write keeps only its low eight
        // bits.
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }

    @Test
    public void afterTheTimeoutTheCodeIsEnteredByHand() {
        LocatorController locatorController = start();
        String code = acceptNumber(locatorController);
        // The manual-code section is hidden until the timeout has passed.
        timeOut(locatorController);

        type(dialog(locatorController), R.id.ownphonenumberinput_verificationCode, code);
        click(dialog(locatorController), R.id.ownphonenumberinput_verifyManually);

        assertMapWithInfoScreenShown(locatorController);
    }

    @Test
    public void fromTheThirdWrongCodeOnNoCodeIsTaken() {
        LocatorController locatorController = start();
        String code = acceptNumber(locatorController);
        timeOut(locatorController);

        // Three wrong tries come first: the empty field, which already counts as wrong, then "000"
        // clicked twice.
        click(dialog(locatorController), R.id.ownphonenumberinput_verifyManually);
        assertEquals("Der Bestätigungscode ist falsch.", ShadowToast.getTextOfLatestToast());
        type(dialog(locatorController), R.id.ownphonenumberinput_verificationCode, "000");
        click(dialog(locatorController), R.id.ownphonenumberinput_verifyManually);
        click(dialog(locatorController), R.id.ownphonenumberinput_verifyManually);
        // The right code on the fourth try is refused with the limit message, and no number is
        // saved.
        type(dialog(locatorController), R.id.ownphonenumberinput_verificationCode, code);
        click(dialog(locatorController), R.id.ownphonenumberinput_verifyManually);

        assertEquals("Zu viele falsche Versuche. Bitte fordere einen neuen Code an.", ShadowToast.getTextOfLatestToast());
        assertEquals("", locatorController.getModel().getOwnConnectionData().getPhoneNumber());
    }

    @Test
    public void knownDeviceNumberGoesOnWithoutVerification() {
        Context context = RuntimeEnvironment.getApplication();
        // Both the spaced device number and the installed Google Play services package are set
        // before start(), because the result is checked right after the activity is created.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+49 151 23456789");
        PackageInfo googlePlayServices = new PackageInfo();
        googlePlayServices.packageName = "com.google.android.gms";
        shadowOf(context.getPackageManager()).installPackage(googlePlayServices);

        LocatorController locatorController = start();

        assertMapWithInfoScreenShown(locatorController);
    }

    @Test
    public void restartedAppWithSavedNumberGoesStraightToTheMap() {
        // The second start sees NUMBER only if the model outlived pause, stop and destroy of the
        // first activity.
        start().getModel().getOwnConnectionData().setPhoneNumber(NUMBER);
        activityController.pause().stop().destroy();

        assertMapWithInfoScreenShown(start());
    }

    @Test
    public void turningThePhoneWhileTheInfoScreenShowsKeepsTheAppRunning() throws Exception {
        start().getModel().getOwnConnectionData().setPhoneNumber(NUMBER);
        activityController.pause().stop().destroy();
        assertTrue(dialog(start()) instanceof InfoScreenController);
        // recreate() replaces the activity, so the new instance is fetched from the controller
        // afterwards.
        activityController.recreate();
        idle();
        LocatorController locatorController = activityController.get();
        assertTrue(locatorController.getNavigationManager().getActualShownFlatFragment() instanceof MapController);

        // The info screen shown at this start must close within this real-time wait plus an idle,
        // leaving no dialog.
        Thread.sleep(4500);
        idle();
        assertNull(dialog(locatorController));
    }

    @Test
    public void infoScreenClosesItselfAfterTheStartButNotFromTheMenu() throws Exception {
        start().getModel().getOwnConnectionData().setPhoneNumber(NUMBER);
        activityController.pause().stop().destroy();
        LocatorController locatorController = start();
        // Kept so the same dialog can be checked after it has closed.
        InfoScreenController autoclosing = (InfoScreenController) dialog(locatorController);

        Thread.sleep(4500);
        idle();
        assertFalse(autoclosing.isAdded());
        assertNull(dialog(locatorController));

        // Menu.FIRST reopens the info screen; opened from the menu it is still showing after the
        // same wait.
        locatorController.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST));
        idle();
        InfoScreenController fromMenu = (InfoScreenController) dialog(locatorController);
        Thread.sleep(4500);
        idle();
        assertTrue(fromMenu.getDialog().isShowing());
    }
}
