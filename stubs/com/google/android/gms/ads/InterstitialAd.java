// Stand-in for Google Mobile Ads (an ad service, not rebuilt): serves a plain placeholder ad so the
// code that requests and shows ads runs.
// An interstitial is loaded as soon as loadAd is called; show() reports it opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    private AdListener ad_listener = new AdListener()
    {
    };
    private boolean loaded;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String ad_unit_id)
    {
    }

    public void setAdListener(AdListener listener)
    {
        ad_listener = listener;
    }

    public void loadAd(AdRequest request)
    {
        loaded = true;
        ad_listener.onAdLoaded();
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        if (loaded)
        {
            loaded = false;
            ad_listener.onAdOpened();
            ad_listener.onAdClosed();
        }
    }
}
