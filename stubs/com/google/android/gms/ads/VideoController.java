// Stand-in for Google Mobile Ads (an ad service, not rebuilt): serves a plain placeholder ad so the
// code that requests and shows ads runs.
package com.google.android.gms.ads;

public class VideoController
{
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks)
    {
    }

    public abstract static class VideoLifecycleCallbacks
    {
        public void onVideoEnd()
        {
        }
    }
}
