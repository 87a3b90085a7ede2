/*
 * Lists the emergency call categories, each with localized display text that toString returns, for
 * use wherever a category is shown or picked.
 */
package de.welnelin.niklas.locator.loc.model.enums;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.model.enums.interfaces.Displayable;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;

public enum EmergencyCallTypes implements Displayable {

	/**
	 * EMPTY has no label and renders as empty text, a blank entry before the real categories; the
	 * other labels are looked up once, at class initialization.
	 */
	EMPTY(""),
	UNFALL(LocalizedStrings.getLocalizedString(R.string.EmergencyCallTypes_1)),
	VERLETZUNG(LocalizedStrings.getLocalizedString(R.string.EmergencyCallTypes_2)),
	PANNE(LocalizedStrings.getLocalizedString(R.string.EmergencyCallTypes_3)),
	SCHLAEGEREI(LocalizedStrings.getLocalizedString(R.string.EmergencyCallTypes_4)),
	VERLAUFEN(LocalizedStrings.getLocalizedString(R.string.EmergencyCallTypes_5));
	
	private final String displayText;
	
	private EmergencyCallTypes(final String aDisplayText) {
		displayText = aDisplayText;
	}
	
	@Override
	public String toString() {
		return displayText;
	}
	
}
