/*
 * Pairs each selectable map display mode with a localized label, which toString returns, and an
 * integer map type value, which getGoogleMapTypeValue exposes.
 */
package de.welnelin.niklas.locator.loc.model.enums;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.model.enums.interfaces.Displayable;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;

public enum MapTypes implements Displayable {

	/**
	 * AUTOMATISCH and KARTE both carry 1, so code that reads only getGoogleMapTypeValue cannot
	 * tell them apart; compare the constant itself to detect the automatic mode.
	 */
	AUTOMATISCH(LocalizedStrings.getLocalizedString(R.string.MapTypes_4), 1),
	KARTE(LocalizedStrings.getLocalizedString(R.string.MapTypes_0), 1),
	TERRAIN(LocalizedStrings.getLocalizedString(R.string.MapTypes_1), 3),
	SATELLIT(LocalizedStrings.getLocalizedString(R.string.MapTypes_2), 2),
	HYBRID(LocalizedStrings.getLocalizedString(R.string.MapTypes_3), 4);
	
	private final String displayText;
	private final int googleMapTypeValue;
	
	private MapTypes(final String pDisplayText, final int pGoogleMapTypeValue) {
		displayText =  pDisplayText;
		googleMapTypeValue = pGoogleMapTypeValue;
	}
	
	@Override
	public String toString() {
		return displayText;
	}
	
	public int getGoogleMapTypeValue() {
		return googleMapTypeValue;
	}
	
}
