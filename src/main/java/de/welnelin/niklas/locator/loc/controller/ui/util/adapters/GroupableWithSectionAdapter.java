package de.welnelin.niklas.locator.loc.controller.ui.util.adapters;

import java.util.Locale;

/**
 * Sections of listed items.
 */
public final class GroupableWithSectionAdapter {

	private GroupableWithSectionAdapter() {
	}

	/**
	 * @return the first letter, upper case; "" for ""
	 */
	public static String getSectionCaptionForString(String string) {
		return string.isEmpty() ? "" : string.substring(0, 1).toUpperCase(Locale.getDefault());
	}

}
