package de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.widget.TextView;
import android.widget.Toast;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.AbstractDialogController;
import de.welnelin.niklas.locator.loc.model.interfaces.Imageable;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;
import de.welnelin.niklas.locator.loc.util.AndroidUtils;
import de.welnelin.niklas.locator.loc.util.PhoneNumberUtils;

import java.security.SecureRandom;

/**
 * This dialog shows a text with a progress bar while it performs its action.
 */
public class ProgressController extends AbstractDialogController {

    /**
     * Die Aktionen, die der Dialog ausführen kann, mit dem Argument, das sie brauchen.
     */
    public enum ProgressActionToPerform {
        /** Argument: die normalisierte Telefonnummer, die per SMS bestätigt wird. */
        VERIFY_THAT_OWNPHONENUMBER_IS_CORRECT,
        /** Argument: die normalisierte Telefonnummer, die ohne Bestätigung übernommen wird. */
        INITIALIZE_WITHOUT_VERIFY,
        /** Argument: das {@link Imageable}, dessen Foto angezeigt wird. */
        SHOW_HIGHRESOLUTIONPHOTO
    }

    /** So lange wird auf die SMS mit dem Bestätigungscode gewartet. */
    private static final long VERIFICATION_TIMEOUT_MILLIS = 120000;

    private String text;

    private ProgressActionToPerform progressActionToPerform;

    private Object argument;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private BroadcastReceiver verificationSmsReceiver;

    private Runnable verificationTimeout;

    public ProgressController() {
        super(R.layout.progress_view, LocalizedStrings.getLocalizedString(R.string.ProgressController_0));
    }

    public void setProgress(String text, ProgressActionToPerform progressActionToPerform, Object argument) {
        this.text = text;
        this.progressActionToPerform = progressActionToPerform;
        this.argument = argument;
    }

    @Override
    public void performInitializeViews() {
        ((TextView) getView().findViewById(R.id.progress_text)).setText(text);

        switch (progressActionToPerform) {
            case VERIFY_THAT_OWNPHONENUMBER_IS_CORRECT:
                verifyOwnPhoneNumberBySms((String) argument);
                break;
            case INITIALIZE_WITHOUT_VERIFY:
                getLocatorController().getModel().getOwnConnectionData().setPhoneNumber((String) argument);
                getLocatorController().initializeRemainingAfterPhoneNumberVerified();
                break;
            case SHOW_HIGHRESOLUTIONPHOTO:
                Intent showPhotoIntent = new Intent(Intent.ACTION_VIEW);
                showPhotoIntent.setDataAndType(((Imageable) argument).getImageHighResolutionUri(), "image/*");
                showPhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(showPhotoIntent);
                getLocatorController().getNavigationManager().dismissDialog();
                break;
        }
    }

    @Override
    protected void setUpSelectActiveGroup() {
        // Not needed
    }

    /**
     * Sendet einen zufälligen Code per SMS an die Nummer. Kommt er von dieser Nummer zurück, ist sie
     * bestätigt; sonst kann ihn der Nutzer nach Ablauf der Wartezeit von Hand eingeben.
     */
    private void verifyOwnPhoneNumberBySms(final String ownPhoneNumber) {
        final String verificationCode = String.valueOf(100000 + new SecureRandom().nextInt(900000));

        verificationSmsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                for (SmsMessage smsMessage : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
                    if (ownPhoneNumber.equals(PhoneNumberUtils.checkPhoneNumberValidAndNormalize(smsMessage.getOriginatingAddress()))
                            && smsMessage.getMessageBody().contains(verificationCode)) {
                        getLocatorController().getModel().getOwnConnectionData().setPhoneNumber(ownPhoneNumber);
                        AndroidUtils.showLocatorToast(getLocatorController(), LocalizedStrings.getLocalizedString(R.string.ProgressController_2), Toast.LENGTH_LONG);
                        getLocatorController().initializeRemainingAfterPhoneNumberVerified();
                        return;
                    }
                }
            }
        };
        getLocatorController().registerReceiver(verificationSmsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));

        verificationTimeout = new Runnable() {
            @Override
            public void run() {
                getLocatorController().showOwnPhoneNumberInput(ownPhoneNumber, verificationCode);
            }
        };
        handler.postDelayed(verificationTimeout, VERIFICATION_TIMEOUT_MILLIS);

        SmsManager.getDefault().sendTextMessage(ownPhoneNumber, null,
                String.format(LocalizedStrings.getLocalizedString(R.string.ProgressController_1), verificationCode), null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Die Bestätigung endet mit dem Dialog.
        handler.removeCallbacks(verificationTimeout);
        if (verificationSmsReceiver != null) {
            getLocatorController().unregisterReceiver(verificationSmsReceiver);
            verificationSmsReceiver = null;
        }
    }
}
