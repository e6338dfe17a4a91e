// Stand-in for Google Maps (a renderer, not rebuilt): the map keeps its markers and camera and shows
// them as text.
// getMapAsync answers on the main thread, after the call returns, as the real map does.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment
{
    private final GoogleMap google_map = new GoogleMap(this);
    TextView map_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        map_view = new TextView(getActivity());
        map_view.setBackgroundColor(Color.parseColor("#C8E6C9"));
        map_view.setTextColor(Color.BLACK);
        map_view.setPadding(16, 16, 16, 16);
        google_map.render();
        return map_view;
    }

    public void getMapAsync(final OnMapReadyCallback callback)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onMapReady(google_map);
            }
        });
    }
}
