/*
 * Stand-in for the Google Maps Android API (a map renderer and a Google service that cannot run
 * here): it keeps markers, camera target and map type, hands the listeners on and draws nothing.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
