// Stand-in for Google Maps (a renderer, not rebuilt): the map keeps its markers and camera and shows
// them as text.
package com.google.android.gms.maps;

public interface OnMapReadyCallback
{
    void onMapReady(GoogleMap googleMap);
}
