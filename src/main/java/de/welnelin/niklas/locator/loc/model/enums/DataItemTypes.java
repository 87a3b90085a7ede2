/*
 * Enumerates the kinds of data item the app handles, each paired with a localized label that
 * toString returns, so the constants can be shown directly wherever a list of data kinds is
 * displayed.
 */
package de.welnelin.niklas.locator.loc.model.enums;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.model.enums.interfaces.Displayable;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;

public enum DataItemTypes implements Displayable {

	/**
	 * Each label is looked up once, when the enum class is first initialized, and kept in a final
	 * field, so it does not follow a later locale change.
	 */
	CONTACTS(LocalizedStrings.getLocalizedString(R.string.DataItemTypes_0)),
	GROUPS(LocalizedStrings.getLocalizedString(R.string.DataItemTypes_2)),
	NOTIFICATIONZONES(LocalizedStrings.getLocalizedString(R.string.DataItemTypes_3)),
	
	CONVERSATIONS(LocalizedStrings.getLocalizedString(R.string.DataItemTypes_4)),
	PLACES(LocalizedStrings.getLocalizedString(R.string.DataItemTypes_5)),
	
	EMERGENCYCALLS(LocalizedStrings.getLocalizedString(R.string.DataItemTypes_6));
	
	private final String displayText;
	
	private DataItemTypes(final String pDisplayText) {
		displayText = pDisplayText;
	}
	
	@Override
	public String toString() {
		return displayText;
	}
	
}
