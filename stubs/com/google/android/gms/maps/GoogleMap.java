// Stand-in for Google Maps (a renderer, not rebuilt): the map keeps its markers and camera and shows
// them as text.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Every change rewrites the fragment's text view; before that view exists, changes are only
 * stored.
 */
public class GoogleMap
{
    private final SupportMapFragment fragment;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng camera_target = new LatLng(0, 0);
    private float camera_zoom = 2;

    GoogleMap(SupportMapFragment fragment)
    {
        this.fragment = fragment;
    }

    public void clear()
    {
        markers.clear();
        render();
    }

    public Marker addMarker(MarkerOptions options)
    {
        Marker marker = new Marker(options);
        markers.add(marker);
        render();
        return marker;
    }

    public void moveCamera(CameraUpdate update)
    {
        if (update.target != null)
        {
            camera_target = update.target;
        }
        if (update.zoom != null)
        {
            camera_zoom = update.zoom;
        }
        render();
    }

    public void animateCamera(CameraUpdate update)
    {
        // The real map animates; this jumps at once.
        moveCamera(update);
    }

    void render()
    {
        if (fragment.map_view == null)
        {
            return;
        }
        StringBuilder text = new StringBuilder("Map: " + camera_target + ", zoom " + camera_zoom);
        for (Marker marker : markers)
        {
            text.append("\n").append(marker);
        }
        fragment.map_view.setText(text.toString());
    }
}
