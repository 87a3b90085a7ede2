/*
 * Enumerates place categories, each holding a localized label that toString returns, so the
 * constants can be shown directly in lists and pickers.
 */
package de.welnelin.niklas.locator.loc.model.enums;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.model.enums.interfaces.Displayable;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;

public enum PlaceTypes implements Displayable {

	/**
	 * EMPTY has an empty label and comes first, giving a blank entry before the categories; the
	 * other labels are looked up once, when the enum class is initialized.
	 */
	EMPTY(""),
	ZUHAUSE(LocalizedStrings.getLocalizedString(R.string.PlaceTypes_1)),
	TREFFPUNKT(LocalizedStrings.getLocalizedString(R.string.PlaceTypes_2)),
	PARTY(LocalizedStrings.getLocalizedString(R.string.PlaceTypes_3)),
	OEFFENTLICHE_VERANSTALTUNG(LocalizedStrings.getLocalizedString(R.string.PlaceTypes_4)),
	BAR_CAFE_RESTAURANT(LocalizedStrings.getLocalizedString(R.string.PlaceTypes_5)),
	EINKAUFSMOEGLICHKEIT(LocalizedStrings.getLocalizedString(R.string.PlaceTypes_6)), 
	SPORTMOEGLICHKEIT(LocalizedStrings.getLocalizedString(R.string.PlaceTypes_7)), 
	SEHENSWUERDIGKEIT(LocalizedStrings.getLocalizedString(R.string.PlaceTypes_8)), 
	TANKSTELLE_RASTPLATZ(LocalizedStrings.getLocalizedString(R.string.PlaceTypes_9));
	
	private String displayText;
	
	private PlaceTypes(final String aDisplayText) {
		displayText = aDisplayText;
	}
	
	@Override
	public String toString() {
		return displayText;
	}
	
}
