/*
 * Posts a daily reminder notification when the morning alarm's broadcast arrives. EveningReceiver
 * calls the same ShowNotification with id 18 and its own text. On Android O and later,
 * ShowNotification first registers the channel. It then builds a notification on that channel
 * whose tap opens StartActivity and removes the notification.
 */
package com.dornelio.mobile.locator.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dornelio.mobile.locator.R;
import com.dornelio.mobile.locator.StartActivity;

/**
 * Fired by StartActivity's 09:00 daily alarm; posts a reminder that opens the app.
 */
public class MorningReceiver extends BroadcastReceiver
{
    /**
     * All reminders share this channel. From Android O on, notifications posted without a
     * registered channel are not shown.
     */
    public static final String CHANNEL_ID = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ShowNotification(context, 9, "Good morning! Find the operator and state of any mobile number.");
    }

    public static void ShowNotification(Context context, int notification_id, String message)
    {
        NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Creating a channel whose id already exists leaves that channel as it is, so running
            // this on every notification does not pile up channels.
            notification_manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily reminder", NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent start_intent = new Intent(context, StartActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP brings an
        // open StartActivity to the front instead of stacking another copy.
        start_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id doubles as the request code. The 9 and 18 reminders therefore get
        // separate pending intents, and FLAG_UPDATE_CURRENT refreshes each one in place.
        PendingIntent content_intent = PendingIntent.getActivity(context, notification_id, start_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_call)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(content_intent)
                .setAutoCancel(true);

        // Posting with the same id replaces yesterday's unread reminder of that kind instead of
        // adding a second one.
        notification_manager.notify(notification_id, builder.build());
    }
}
