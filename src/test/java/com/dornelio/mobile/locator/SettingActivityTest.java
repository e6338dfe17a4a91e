/*
 * Checks that changes to the settings screen's switches and position list reach the keys the
 * caller-ID code reads through SettingActivity's static getters, and that the back arrow uses up
 * the interstitial and then closes the screen.
 */
package com.dornelio.mobile.locator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingActivityTest extends LocatorTestBase
{
    @Test
    public void changesAreCopiedToTheCallerIdKeys()
    {
        SettingActivity activity = start(SettingActivity.class);
        // Incoming notification starts switched on.
        assertTrue(activity.pref_switch_incoming.isChecked());

        activity.pref_switch_incoming.setChecked(false);
        activity.pref_switch_outgoing.setChecked(false);
        // No save step follows: each change must already be visible through the static getters
        // below.
        activity.pref_notification_position.setValue("2");

        assertFalse(SettingActivity.getIncomingCallNotify(LittlePrincessHelper.incoming_call_notify_key, app));
        assertFalse(SettingActivity.getOutgoingCallNotify(LittlePrincessHelper.outgoing_call_notify_key, app));
        assertEquals("2", SettingActivity.getNotificationPosition(LittlePrincessHelper.notification_position_key, app));

        activity.pref_switch_incoming.setChecked(true);
        assertTrue(SettingActivity.getIncomingCallNotify(LittlePrincessHelper.incoming_call_notify_key, app));
    }

    @Test
    public void backArrowClosesTheScreenAfterTheInterstitial()
    {
        SettingActivity activity = start(SettingActivity.class);
        assertTrue(activity.ad_mob_interstitial.isLoaded());
        // The arrow must use up the loaded interstitial before the screen finishes.
        activity.findViewById(R.id.setting_img_back).performClick();
        assertFalse(activity.ad_mob_interstitial.isLoaded());
        assertTrue(activity.isFinishing());
    }
}
