package de.welnelin.niklas.locator.loc.model.holder;

import de.welnelin.niklas.locator.loc.model.CustomLocation;

import java.io.Serializable;

/**
 * Holds a location that can be shown on the map, with the ID of its marker ("" without one).
 */
public final class OnMapLocationHolder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String markerID = "";

	private final CustomLocation location = new CustomLocation();

	public String getMarkerID() {
		return markerID;
	}

	public void setMarkerID(String markerID) {
		this.markerID = markerID;
	}

	public CustomLocation getLocation() {
		return location;
	}

}
