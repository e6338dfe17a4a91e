// Stand-in for Google Mobile Ads (an ad service, not rebuilt): serves a plain placeholder ad so the
// code that requests and shows ads runs.
package com.google.android.gms.ads;

public class VideoOptions
{
    public static class Builder
    {
        public Builder setStartMuted(boolean start_muted)
        {
            return this;
        }

        public VideoOptions build()
        {
            return new VideoOptions();
        }
    }
}
