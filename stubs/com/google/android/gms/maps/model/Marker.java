// Stand-in for Google Maps (a renderer, not rebuilt): the map keeps its markers and camera and shows
// them as text.
package com.google.android.gms.maps.model;

public class Marker
{
    private final MarkerOptions options;

    public Marker(MarkerOptions options)
    {
        this.options = options;
    }

    @Override
    public String toString()
    {
        return "Marker " + options.title + ": " + options.snippet + " " + options.position;
    }
}
