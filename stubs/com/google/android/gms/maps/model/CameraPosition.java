/*
 * Stand-in for the Google Maps Android API (a map renderer and a Google service that cannot run
 * here): it keeps markers, camera target and map type, hands the listeners on and draws nothing.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
