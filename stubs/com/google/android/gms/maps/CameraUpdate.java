/*
 * Stand-in for the Google Maps Android API (a map renderer and a Google service that cannot run
 * here): it keeps markers, camera target and map type, hands the listeners on and draws nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
