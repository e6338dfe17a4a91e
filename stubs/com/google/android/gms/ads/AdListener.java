// Stand-in for Google Mobile Ads (an ad service, not rebuilt): serves a plain placeholder ad so the
// code that requests and shows ads runs.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdClosed()
    {
    }

    public void onAdFailedToLoad(int errorCode)
    {
    }

    public void onAdLoaded()
    {
    }

    public void onAdOpened()
    {
    }
}
