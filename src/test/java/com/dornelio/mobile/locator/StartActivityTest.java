/*
 * Covers the launch screen. It checks that it is the launcher target, that its buttons open home,
 * info and settings, and that its first start asks for six permissions through the permission
 * library, and only once. It also checks two daily reminder alarms at 9:00 and 18:00 whose
 * receivers post notifications that reopen the screen, no alarms once ads are removed, the native
 * ad slot online and offline, and back handling that depends on connectivity.
 */
package com.dornelio.mobile.locator;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dornelio.mobile.locator.firebase.EveningReceiver;
import com.dornelio.mobile.locator.firebase.MorningReceiver;
import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends LocatorTestBase
{
    /**
     * A null active network makes the screen see no connection; it lasts for the rest of the test,
     * so starts after it run offline.
     */
    private void offline()
    {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void startsFromTheLaunchIntentAndStartOpensHome()
    {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // Starting the screen queues the permission request first; reading it here means the next
        // read returns the click's intent.
        nextStarted(activity); // the permission request
        activity.findViewById(R.id.start_btn).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void infoAndSettingsButtonsOpenTheirScreens()
    {
        StartActivity activity = start(StartActivity.class);
        nextStarted(activity);
        activity.findViewById(R.id.info_button).performClick();
        assertEquals(InfoActivity.class.getName(), nextStarted(activity));
        activity.findViewById(R.id.setting_btn).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(activity));

        InfoActivity info = start(InfoActivity.class);
        // The info screen's visible texts are joined and searched for one phrase, so its other
        // wording can change without breaking the test.
        assertTrue(texts(info.getWindow().getDecorView()).toString().contains("operator, state and map position"));
        info.onBackPressed();
        assertTrue(info.isFinishing());
    }

    @Test
    public void firstResumeAsksForPermissionsOnce()
    {
        StartActivity activity = start(StartActivity.class);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), request.getComponent().getClassName());
        // The expected list is compared in order against the extra, so permission order matters as
        // well as membership.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE),
                Arrays.asList(request.getStringArrayExtra(TedPermissionActivity.EXTRA_PERMISSIONS)));

        TedPermissionActivity asking = Robolectric.buildActivity(TedPermissionActivity.class, request).setup().get();
        // Result -1 denies CALL_PHONE, and the denial must leave the ad-closed flag false;
        // LocatorTestBase resets it before each test.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{-1});
        assertFalse(LittlePrincessHelper.is_ad_closed);

        // The loop body is empty: each check removes one started intent until none are left, so
        // the assertion below sees only what the second start does.
        while (shadowOf(app).getNextStartedActivity() != null)
        {
            // drain the system's own request
        }
        // A second start must not ask for permissions again.
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dailyRemindersAreSetForNineAndSixAndPostNotifications() throws Exception
    {
        start(StartActivity.class);
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        Set<String> receivers = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms)
        {
            Calendar when = Calendar.getInstance();
            when.setTimeInMillis(alarm.getTriggerAtMs());
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            receivers.add(receiver);
            // MorningReceiver must fire at 9 and the other receiver at 18, on the hour, repeating
            // daily, with the first trigger still in the future.
            assertEquals(receiver.equals(MorningReceiver.class.getName()) ? 9 : 18, when.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, when.get(Calendar.MINUTE));
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            assertTrue(when.getTimeInMillis() > System.currentTimeMillis());
            // Sending each alarm's PendingIntent and idling runs both receivers, each expected to
            // post one notification whose tap opens StartActivity.
            alarm.operation.send();
        }
        idle();
        assertEquals(new HashSet<>(Arrays.asList(MorningReceiver.class.getName(), EveningReceiver.class.getName())), receivers);

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification notification : posted)
        {
            assertEquals(StartActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void noRemindersWhenAdsAreRemoved()
    {
        // With the REMOVE_ADS flag saved as true, starting the screen schedules no alarm.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        start(StartActivity.class);
        assertEquals(0, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void nativeAdSlotShowsTheAdOnlineAndIsHiddenOffline()
    {
        StartActivity activity = start(StartActivity.class);
        // Online, the native ad fills the slot; offline, both the ad layout and the static layout
        // are gone.
        assertEquals("Placeholder ad", ((TextView) activity.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());

        offline();
        activity = start(StartActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.static_layout).getVisibility());
    }

    @Test
    public void backEndsTheAppOnlineThroughTheExitScreenAndOfflineAfterAsking()
    {
        StartActivity activity = start(StartActivity.class);
        // Online, back finishes the screen at once; offline it first shows the exit confirmation,
        // and only Yes finishes it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        offline();
        activity = start(StartActivity.class);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Are you sure you want to exit?",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_txt_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }
}
