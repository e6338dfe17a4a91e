/*
 * Sends phone-state broadcasts carrying an incoming number and checks the caller-ID toast that
 * follows: the contact name, operator and region views, and the toast's gravity for each
 * notification-position setting. It also checks the plain not-found toast for unlisted prefixes,
 * and that no toast appears when incoming notification is off or the number is on the block list.
 */
package com.dornelio.mobile.locator;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dornelio.mobile.locator.sqlite.SqliteCallBlock;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class IncomingCallReceiverTest extends LocatorTestBase
{
    /**
     * The broadcast carries the IDLE state and the number; idling the main looper lets the
     * receiver and the toast it posts run before the test reads them.
     */
    private void ring(String number)
    {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle();
    }

    private static String text(View toast_view, int id)
    {
        return ((TextView) toast_view.findViewById(id)).getText().toString();
    }

    @Test
    public void incomingCallShowsCallerIdAtTheSetPosition()
    {
        addContact("Ravi", "+919810012345");
        ring("+919810012345");

        Toast toast = ShadowToast.getLatestToast();
        View view = toast.getView();
        assertEquals("Ravi", text(view, R.id.toast_txt_contact_name));
        assertEquals("Airtel", text(view, R.id.toast_txt_operator_name));
        assertEquals("Delhi", text(view, R.id.toast_txt_state_name));
        // With no position saved, the toast sits at the top and spans the full width.
        assertEquals(Gravity.TOP | Gravity.FILL_HORIZONTAL, toast.getGravity());

        ShadowToast.reset();
        // Position "2" is expected to move the toast to the bottom, and "1" below to the vertical
        // centre; both keep full width.
        SettingActivity.setNotificationPosition(LittlePrincessHelper.notification_position_key, "2", app);
        ring("09845012345");
        toast = ShadowToast.getLatestToast();
        // A number with no matching contact shows Unknown, and the leading 0 trunk prefix still
        // resolves the region.
        assertEquals("Unknown", text(toast.getView(), R.id.toast_txt_contact_name));
        assertEquals("Karnataka", text(toast.getView(), R.id.toast_txt_state_name));
        assertEquals(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, toast.getGravity());

        SettingActivity.setNotificationPosition(LittlePrincessHelper.notification_position_key, "1", app);
        ring("09845012345");
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, ShadowToast.getLatestToast().getGravity());

        // A Pakistani number takes the operator of the two digits after its country code.
        ring("+923101234567");
        assertEquals("ZONG", text(ShadowToast.getLatestToast().getView(), R.id.toast_txt_operator_name));
    }

    @Test
    public void unlistedPrefixIsNotFound()
    {
        ring("+441234567890");
        // The not-found case is a plain text toast, so its text is read directly rather than
        // through the custom views.
        assertEquals("Phone number not found!", ShadowToast.getTextOfLatestToast());

        // A plain ten-digit number is looked up by its own first four digits ("9198", unlisted).
        ShadowToast.reset();
        ring("9198450123");
        assertEquals("Phone number not found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noCallerIdWhenTurnedOffOrBlocked()
    {
        SettingActivity.setIncomingCallNotify(LittlePrincessHelper.incoming_call_notify_key, false, app);
        ring("+919810012345");
        assertNull(ShadowToast.getLatestToast());

        SettingActivity.setIncomingCallNotify(LittlePrincessHelper.incoming_call_notify_key, true, app);
        // The blocked entry is stored without the country code, yet the +91 call is still expected
        // to show no toast.
        new SqliteCallBlock(app).open().InsertContactForBlock("Spam", "9810012345");
        ring("+919810012345");
        assertNull(ShadowToast.getLatestToast());
    }
}
