package de.welnelin.niklas.locator.loc.model;

import de.welnelin.niklas.locator.loc.model.enums.MapTypes;
import de.welnelin.niklas.locator.loc.model.interfaces.CustomReplaceable;

import java.io.Serializable;

/**
 * The user's preferences.
 */
public final class Preferences implements CustomReplaceable, Serializable {

	private static final long serialVersionUID = 1L;

	private MapTypes mapType = MapTypes.AUTOMATISCH;

	public MapTypes getMapType() {
		return mapType;
	}

	@Override
	public void removeToReplaceData(ReplaceReason replaceReason) {
		// Preferences link nothing that is replaced.
	}

	@Override
	public void loadNewReplacingData(ReplaceReason replaceReason, ReplacingData replacingData) {
		// Preferences link nothing that is replaced.
	}

}
