package de.welnelin.niklas.locator.loc.model.interfaces;

import de.welnelin.niklas.locator.loc.model.CustomLocation;

/**
 * An object with a location that is shown on the map as a marker.
 */
public interface OnMapLocateable {

	String getMarkerID();

	void setMarkerID(String markerID);

	CustomLocation getLocation();

}
