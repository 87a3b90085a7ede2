/*
 * Defines three notification levels, each with a localized label that toString returns and an
 * integer that getNotificationLevel returns.
 */
package de.welnelin.niklas.locator.loc.model.enums;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.model.enums.interfaces.Displayable;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;

public enum NotificationLevel implements Displayable {

	/**
	 * The integers drop by one per step (HIGH 0, MEDIUM -1, LOW -2), so a larger value means a
	 * higher level and comparing the ints orders the levels.
	 */
	HIGH(LocalizedStrings.getLocalizedString(R.string.NotificationLevel_0), 0),
	MEDIUM(LocalizedStrings.getLocalizedString(R.string.NotificationLevel_1), -1),
	LOW(LocalizedStrings.getLocalizedString(R.string.NotificationLevel_2), -2);
	
	private final String displayText;
	private final int notificationLevel;
	
	private NotificationLevel(final String pDisplayText, final int notificationLevel) {
		displayText = pDisplayText;
		this.notificationLevel = notificationLevel;
	}
	
	@Override
	public String toString() {
		return displayText;
	}
	
	public int getNotificationLevel() {
		return notificationLevel;
	}
	
}
