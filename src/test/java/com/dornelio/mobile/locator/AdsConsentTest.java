/*
 * Checks how the stored consent flags shape ads, through the public ad fields of the activities.
 * An EEA user with no recorded consent gets the consent dialog and no banner request. Answering no
 * saves both flags, and the next banner request carries npa "1". Once SHOW_NON_PERSONALIZE_ADS is
 * set, each screen checked marks its requests the same way. REMOVE_ADS hides the ad areas and
 * skips interstitials on navigation and Back.
 */
package com.dornelio.mobile.locator;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdsConsentTest extends LocatorTestBase
{
    /**
     * Returns null when the request has no AdMob extras bundle; otherwise returns that bundle's
     * "npa" string.
     */
    private static String npa(AdRequest request)
    {
        return request.getNetworkExtrasBundle(AdMobAdapter.class) == null ? null
                : request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa");
    }

    @Test
    public void eeaUserWithoutConsentIsAskedInsteadOfShownAnAd()
    {
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        SearchNumberActivity activity = start(SearchNumberActivity.class);
        // While consent is missing, no banner request is built at all.
        assertNull(activity.banner_adRequest);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ads", ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString());

        // The no button maps to non-personalised ads, so SHOW_NON_PERSONALIZE_ADS becomes true
        // alongside ADS_CONSENT_SET.
        dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));

        // A fresh start now finds consent recorded. It requests the banner, with npa "1".
        activity = start(SearchNumberActivity.class);
        assertEquals("1", npa(activity.banner_adRequest));
    }

    @Test
    public void nonPersonalisedChoiceMarksEveryRequest()
    {
        HomeActivity home = start(HomeActivity.class);
        // Without the flag, the requests carry no AdMob extras, so npa is null rather than "0".
        assertNull(npa(home.interstitial_adRequest));
        assertNull(npa(home.native_ad_request));

        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
        home = start(HomeActivity.class);
        assertEquals("1", npa(home.interstitial_adRequest));
        assertEquals("1", npa(home.native_ad_request));
        assertEquals("1", npa(start(StartActivity.class).native_ad_request));
        assertEquals("1", npa(start(SettingActivity.class).banner_adRequest));
        assertEquals("1", npa(start(CallBlockActivity.class).banner_adRequest));
    }

    @Test
    public void removedAdsHideAdAreasAndScreensOpenWithoutAds()
    {
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        assertEquals(View.GONE, start(StartActivity.class).findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, start(ContactsActivity.class).findViewById(R.id.ad_layout).getVisibility());

        HomeActivity home = start(HomeActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
        home.findViewById(R.id.home_isdcode_layout).performClick();
        // No interstitial is created, so the tap goes straight on to ISDCodesActivity.
        assertNull(home.ad_mob_interstitial);
        assertEquals(ISDCodesActivity.class.getName(), nextStarted(home));

        SettingActivity setting = start(SettingActivity.class);
        // Back finishes the screen at once, with no interstitial in between.
        setting.onBackPressed();
        assertNull(setting.ad_mob_interstitial);
        assertTrue(setting.isFinishing());
    }
}
