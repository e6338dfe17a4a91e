// Stand-in for Google Mobile Ads (an ad service, not rebuilt): serves a plain placeholder ad so the
// code that requests and shows ads runs.
// The placeholder native ad: a headline, body, call to action and advertiser, and no icon,
// price, store or rating.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd
{
    private final VideoController video_controller = new VideoController();

    public String getHeadline()
    {
        return "Placeholder ad";
    }

    public String getBody()
    {
        return "Served by the ad stand-in.";
    }

    public String getCallToAction()
    {
        return "Open";
    }

    public Image getIcon()
    {
        return null;
    }

    public String getPrice()
    {
        return null;
    }

    public String getStore()
    {
        return null;
    }

    public Double getStarRating()
    {
        return null;
    }

    public String getAdvertiser()
    {
        return "Ad stand-in";
    }

    public VideoController getVideoController()
    {
        return video_controller;
    }

    /** The placeholder holds nothing to release. */
    public void destroy()
    {
    }

    public interface OnUnifiedNativeAdLoadedListener
    {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public abstract static class Image
    {
        public abstract Drawable getDrawable();
    }
}
