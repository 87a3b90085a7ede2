package de.welnelin.niklas.locator.loc.shared;

import android.content.Context;

/**
 * Texts from the app's string resources; the context is set at the app's start.
 */
public final class LocalizedStrings {

	private static Context context;

	private LocalizedStrings() {
	}

	public static void setContext(Context context) {
		LocalizedStrings.context = context;
	}

	public static String getLocalizedString(int stringID) {
		return context.getString(stringID);
	}

}
