// Stand-in for Google Maps (a renderer, not rebuilt): the map keeps its markers and camera and shows
// them as text.
// A camera change: a new centre, a new zoom level, or both.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate
{
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom)
    {
        this.target = target;
        this.zoom = zoom;
    }
}
