package de.welnelin.niklas.locator.loc.controller.persistence;

import android.content.Context;
import android.telephony.TelephonyManager;

import de.welnelin.niklas.locator.loc.util.PhoneNumberUtils;

/**
 * Ermittelt die Telefonnummer dieses Geräts.
 */
public final class OwnPhoneNumberUtils {

    private final Context context;

    public OwnPhoneNumberUtils(Context pContext) {
        this.context = pContext;
    }

    /**
     * @return die normalisierte Telefonnummer des Geräts, null, wenn sie nicht bekannt ist
     */
    public String determinePhoneNumberOfDeviceNormalized() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return PhoneNumberUtils.checkPhoneNumberValidAndNormalize(telephonyManager.getLine1Number());
        } catch (SecurityException ex) {
            // Ohne Berechtigung ist die Nummer nicht bekannt.
            return null;
        }
    }
}
