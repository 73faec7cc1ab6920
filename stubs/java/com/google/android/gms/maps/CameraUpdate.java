// Stand-in for Google Maps' CameraUpdate: a camera move for the map stand-in.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final LatLngBounds bounds;

    CameraUpdate(CameraPosition position, LatLng target, LatLngBounds bounds) {
        this.position = position;
        this.target = target;
        this.bounds = bounds;
    }

    /**
     * A target or bounds keeps the current zoom, tilt and bearing; bounds centre the camera.
     */
    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        LatLng newTarget = target;
        if (newTarget == null) {
            newTarget = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        }
        return new CameraPosition(newTarget, current.zoom, current.tilt, current.bearing);
    }
}
