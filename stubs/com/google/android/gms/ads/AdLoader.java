// Stand-in for Google Mobile Ads (an ad service, not rebuilt): serves a plain placeholder ad so the
// code that requests and shows ads runs.
// loadAd hands a placeholder native ad to the listener given to forUnifiedNativeAd.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader
{
    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener native_listener;

    public void loadAd(AdRequest request)
    {
        native_listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
    }

    public static class Builder
    {
        private final AdLoader ad_loader = new AdLoader();

        public Builder(Context context, String ad_unit_id)
        {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener)
        {
            ad_loader.native_listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options)
        {
            return this;
        }

        public Builder withAdListener(AdListener listener)
        {
            return this;
        }

        public AdLoader build()
        {
            return ad_loader;
        }
    }
}
