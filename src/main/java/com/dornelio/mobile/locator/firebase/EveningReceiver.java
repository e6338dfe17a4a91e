package com.dornelio.mobile.locator.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by StartActivity's 18:00 daily alarm; posts a reminder that opens the app.
 */
public class EveningReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        MorningReceiver.ShowNotification(context, 18, "Good evening! Check who called you today in Call Logs.");
    }
}
