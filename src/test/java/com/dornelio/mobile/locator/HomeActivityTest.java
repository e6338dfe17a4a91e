/*
 * Exercises the home screen: the information dialog that offers to turn on call notifications, the
 * six tiles that each open a screen after the interstitial ad is used up, the path where a
 * permission is denied, and back handling. The tests rely on LocatorTestBase setting the ad-closed
 * flag before each test, and on start() draining the looper so the interstitial is already loaded
 * when the screen is checked.
 */
package com.dornelio.mobile.locator;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends LocatorTestBase
{
    /**
     * Parallel arrays: TILES[i] is expected to open SCREENS[i], so both must keep the same order
     * and length.
     */
    private static final int[] TILES = {R.id.home_searchno_layout, R.id.home_contacts_layout, R.id.home_calllog_layout,
            R.id.home_callblock_layout, R.id.home_stdcode_layout, R.id.home_isdcode_layout};
    private static final Class<?>[] SCREENS = {SearchNumberActivity.class, ContactsActivity.class, CallLogActivity.class,
            CallBlockActivity.class, STDCodesActivity.class, ISDCodesActivity.class};

    private void grantAll()
    {
        // Without these grants a tile click first starts the permission request screen (see
        // deniedPermissionsOpenNothing), and nextStarted would return that instead of the tile's
        // screen.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
    }

    @Test
    public void infoDialogShowsUntilActivated()
    {
        start(HomeActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Information", ((TextView) dialog.findViewById(R.id.dialog_info_txt_header)).getText().toString());
        // Both flags are set false before Cancel so the test can see that Cancel leaves them off;
        // the dialog then shows again on the next start.
        SettingActivity.setIncomingCallNotify(LittlePrincessHelper.incoming_call_notify_key, false, app);
        SettingActivity.setOutgoingCallNotify(LittlePrincessHelper.outgoing_call_notify_key, false, app);
        dialog.findViewById(R.id.dialog_info_btn_cancel).performClick();

        assertFalse(SettingActivity.getIncomingCallNotify(LittlePrincessHelper.incoming_call_notify_key, app));

        // Clears the remembered latest dialog so the next getLatestDialog only sees one shown by
        // this start.
        ShadowDialog.reset();
        start(HomeActivity.class);
        dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Activate turns both notify flags on, and after that the next start shows no dialog at
        // all.
        dialog.findViewById(R.id.dialog_info_btn_activate).performClick();
        assertTrue(SettingActivity.getIncomingCallNotify(LittlePrincessHelper.incoming_call_notify_key, app));
        assertTrue(SettingActivity.getOutgoingCallNotify(LittlePrincessHelper.outgoing_call_notify_key, app));

        ShadowDialog.reset();
        start(HomeActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachTileOpensItsScreenThroughTheInterstitial()
    {
        grantAll();
        HomeActivity activity = start(HomeActivity.class);
        for (int i = 0; i < TILES.length; i++)
        {
            // Each pass reads the current ad, which must be loaded again after the previous click;
            // the click must use it up and start the matching screen.
            InterstitialAd loaded = activity.ad_mob_interstitial;
            assertTrue(loaded.isLoaded());
            activity.findViewById(TILES[i]).performClick();
            assertFalse(loaded.isLoaded());
            assertEquals(SCREENS[i].getName(), nextStarted(activity));
        }
    }

    @Test
    public void deniedPermissionsOpenNothing()
    {
        HomeActivity activity = start(HomeActivity.class);
        activity.findViewById(R.id.home_contacts_layout).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // With nothing granted, the tile click opens the permission library's request screen
        // first.
        assertEquals(TedPermissionActivity.class.getName(), request.getComponent().getClassName());

        // Request code 1 with result -1 (PackageManager.PERMISSION_DENIED) denies READ_CONTACTS.
        Robolectric.buildActivity(TedPermissionActivity.class, request).setup().get()
                .onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{-1});
        String opened = nextStarted(activity);
        // Started intents outside the app's own package are skipped; none of the app's screens may
        // follow the denial.
        while (opened != null && !opened.startsWith("com.dornelio"))
        {
            opened = nextStarted(activity);
        }
        assertNull(opened);
    }

    @Test
    public void homeIsTitledAndBackClosesItOnlyAfterTheInterstitial()
    {
        HomeActivity activity = start(HomeActivity.class);
        assertEquals("Call Finder", activity.txt_actionTitle.getText().toString());
        InterstitialAd own = activity.ad_mob_interstitial;

        // An interstitial whose close does nothing leaves the screen open.
        activity.ad_mob_interstitial = new InterstitialAd(activity);
        activity.ad_mob_interstitial.loadAd(new AdRequest.Builder().build());
        activity.onBackPressed();
        assertFalse(activity.ad_mob_interstitial.isLoaded());
        assertFalse(activity.isFinishing());

        // With the activity's own ad back in place, back finishes the screen.
        activity.ad_mob_interstitial = own;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
