package de.welnelin.niklas.locator.loc.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * A position, set or not, and its address (never null).
 */
public final class CustomLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean positionSet;

	private double latitude;

	private double longitude;

	private String adress = "";

	/**
	 * @return the position, null when none is set
	 */
	public LatLng getLatLng() {
		return positionSet ? new LatLng(latitude, longitude) : null;
	}

	public void setLatLng(LatLng latLng, String adress) {
		positionSet = latLng != null;
		latitude = positionSet ? latLng.latitude : 0;
		longitude = positionSet ? latLng.longitude : 0;
		this.adress = adress == null ? "" : adress;
	}

	/**
	 * Copies position and address of the given location.
	 */
	public void setCustomLocation(CustomLocation customLocation) {
		setLatLng(customLocation.getLatLng(), customLocation.getAdress());
	}

	public void clear() {
		setLatLng(null, "");
	}

	public String getAdress() {
		return adress;
	}

	/**
	 * @return null when either location has no position, else whether the two are at most
	 *         acceptedDeviation metres apart
	 */
	public Boolean checkIfHasSamePositionWithAcceptedDeviationNullableAs(CustomLocation other, int acceptedDeviation) {
		if (!positionSet || !other.positionSet) {
			return null;
		}
		float[] distance = new float[1];
		Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, distance);
		return distance[0] <= acceptedDeviation;
	}

}
