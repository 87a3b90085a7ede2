package de.welnelin.niklas.locator.loc.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.Locale;

/**
 * Helpers for phone numbers.
 */
public final class PhoneNumberUtils {

	private PhoneNumberUtils() {
	}

	/**
	 * @return the number in E.164 form, or null when it is no valid phone number (numbers without
	 *         country code are read in the region of the default locale)
	 */
	public static String checkPhoneNumberValidAndNormalize(String phoneNumber) {
		PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
		try {
			PhoneNumber parsedPhoneNumber = phoneNumberUtil.parse(phoneNumber, Locale.getDefault().getCountry());
			if (phoneNumberUtil.isValidNumber(parsedPhoneNumber)) {
				return phoneNumberUtil.format(parsedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
			}
		} catch (NumberParseException ex) {
			// no phone number
		}
		return null;
	}

}
