// Stand-in for Google Mobile Ads (an ad service, not rebuilt): serves a plain placeholder ad so the
// code that requests and shows ads runs.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest
{
    private final Map<Class<?>, Bundle> network_extras;

    private AdRequest(Map<Class<?>, Bundle> network_extras)
    {
        this.network_extras = network_extras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapter_class)
    {
        return network_extras.get(adapter_class);
    }

    public static class Builder
    {
        private final Map<Class<?>, Bundle> network_extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapter_class, Bundle extras)
        {
            network_extras.put(adapter_class, extras);
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest(new HashMap<>(network_extras));
        }
    }
}
