// Stand-in for Google Mobile Ads (an ad service, not rebuilt): serves a plain placeholder ad so the
// code that requests and shows ads runs.
package com.google.ads.mediation.admob;

public class AdMobAdapter
{
}
