/*
 * Drives the call block screen, its database and BlockCallReceiver. Rows are read as the texts
 * that each adapter view shows. The tests cover adding, validating, picking from contacts,
 * deleting with confirmation and clearing the blocked call logs. SqliteCallBlock seeds data
 * directly, so the screen's lists are checked against known rows. The last test feeds phone state
 * broadcasts to the registered receiver and checks how it cuts incoming numbers to ten digits
 * before looking them up.
 */
package com.dornelio.mobile.locator;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornelio.mobile.locator.sqlite.SqliteCallBlock;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallBlockTest extends LocatorTestBase
{
    /** Each row of the list as its shown texts. */
    private static List<String> rows(Activity activity, int list_id)
    {
        ListView list = (ListView) activity.findViewById(list_id);
        List<String> rows = new ArrayList<>();
        // The adapter check makes a list with no adapter read as an empty list instead of failing.
        // Each row becomes a string such as "[A, Alice, 9876543210]".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
        {
            rows.add(texts(list.getAdapter().getView(i, null, list)).toString());
        }
        return rows;
    }

    private static Dialog openAddDialog(Activity activity)
    {
        activity.findViewById(R.id.callblock_add_layout).performClick();
        // The add layout's click opens the add dialog, so the latest dialog is that one.
        return ShadowDialog.getLatestDialog();
    }

    private static EditText field(Dialog dialog, int id)
    {
        return (EditText) dialog.findViewById(id);
    }

    private static void block(Dialog dialog, String name, String number)
    {
        field(dialog, R.id.dialog_addcontact_et_entername).setText(name);
        field(dialog, R.id.dialog_addcontact_et_enterno).setText(number);
        dialog.findViewById(R.id.dialog_addcontact_btn_block).performClick();
        // Lets work posted to the main looper run before the caller asserts on the lists.
        idle();
    }

    @Test
    public void addedContactIsListedWithItsInitial()
    {
        CallBlockActivity activity = start(CallBlockActivity.class);
        block(openAddDialog(activity), "Alice", "9876543210");

        assertEquals("Block contact successfully!", ShadowToast.getTextOfLatestToast());
        // A row shows the name's first letter, then the name and number.
        assertEquals("[[A, Alice, 9876543210]]", rows(activity, R.id.callblock_listview).toString());
    }

    @Test
    public void emptyNameAndNumberEachGetTheirError()
    {
        CallBlockActivity activity = start(CallBlockActivity.class);
        Dialog dialog = openAddDialog(activity);
        // With both fields empty, each field gets its own error. The dialog stays open and nothing
        // is stored.
        block(dialog, "", "");

        assertEquals("Please enter contact name.", field(dialog, R.id.dialog_addcontact_et_entername).getError().toString());
        assertEquals("Please enter contact number.", field(dialog, R.id.dialog_addcontact_et_enterno).getError().toString());
        assertTrue(dialog.isShowing());
        assertEquals("[]", rows(activity, R.id.callblock_listview).toString());
    }

    @Test
    public void pickedContactFillsBothFields()
    {
        addContact("Carol", "+91 98450 12345");
        CallBlockActivity activity = start(CallBlockActivity.class);
        Dialog dialog = openAddDialog(activity);
        dialog.findViewById(R.id.dialog_addcontact_img_contact).performClick();

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the contact URI with id 1 as the picker's result, as if that contact were
        // chosen.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 1)));

        assertEquals("Carol", field(dialog, R.id.dialog_addcontact_et_entername).getText().toString());
        // The spaces are removed and the leading "+" is kept.
        assertEquals("+919845012345", field(dialog, R.id.dialog_addcontact_et_enterno).getText().toString());
    }

    @Test
    public void deleteAsksThenRemovesTheNumberAndItsCallLogs()
    {
        // Seeds two blocked numbers, each with one blocked call, straight into the database.
        SqliteCallBlock call_block = new SqliteCallBlock(app).open();
        call_block.InsertContactForBlock("Alice", "9876543210");
        call_block.InsertContactForBlock("Bob", "9810012345");
        call_block.InsertBlockCallLogs("Alice", "9876543210", "17-12-2026 09:15 AM");
        call_block.InsertBlockCallLogs("Bob", "9810012345", "17-12-2026 10:15 AM");
        CallBlockActivity activity = start(CallBlockActivity.class);

        ListView list = (ListView) activity.findViewById(R.id.callblock_listview);
        // Row 0 is Alice, as the later check that only Bob remains confirms.
        list.getAdapter().getView(0, null, list).findViewById(R.id.callblock_row_icon_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete", ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        idle();

        assertEquals("[[B, Bob, 9810012345]]", rows(activity, R.id.callblock_listview).toString());
        // Deleting Alice also removed her call log: two logs became one, and her number is no
        // longer blocked.
        assertEquals(1, call_block.getBlockedCallLogsList().size());
        assertFalse(call_block.CheckNumberExist("9876543210"));

        // Deleting the last remaining row shows the no-data text.
        list.getAdapter().getView(0, null, list).findViewById(R.id.callblock_row_icon_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        idle();
        assertEquals("[]", rows(activity, R.id.callblock_listview).toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.callblock_txt_no_data).getVisibility());
    }

    @Test
    public void blockedCallLogsAreListedAndCleared()
    {
        SqliteCallBlock call_block = new SqliteCallBlock(app).open();
        call_block.InsertBlockCallLogs("Alice", "9876543210", "17-12-2026 09:15 AM");
        // With an empty name, the row shows no initial or name, only the number and the time.
        call_block.InsertBlockCallLogs("", "9810012345", "17-12-2026 10:15 AM");
        CallBlockActivity activity = start(CallBlockActivity.class);

        assertEquals("[[A, Alice, 9876543210, 17-12-2026 09:15 AM], [9810012345, 17-12-2026 10:15 AM]]",
                rows(activity, R.id.calllog_listview).toString());

        // Clearing asks first, and yes removes every blocked call log.
        activity.findViewById(R.id.calllog_btn_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        idle();

        assertEquals(0, call_block.getBlockedCallLogsList().size());
        assertEquals("[]", rows(activity, R.id.calllog_listview).toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.calllog_txt_no_data).getVisibility());

        // Clearing an empty list only shows the toast.
        activity.findViewById(R.id.calllog_btn_clear).performClick();
        assertEquals("Blocked call logs is Empty!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiverCutsTheNumberToTenDigitsAndChecksTheBlockList()
    {
        new SqliteCallBlock(app).open().InsertContactForBlock("Alice", "9876543210");
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK);
        BlockCallReceiver receiver = null;
        // Takes the BlockCallReceiver instance registered for phone state broadcasts.
        for (BroadcastReceiver registered : shadowOf(app).getReceiversForIntent(intent))
        {
            if (registered instanceof BlockCallReceiver)
            {
                receiver = (BlockCallReceiver) registered;
            }
        }

        // "+91 98765 43210" loses its spaces and the 91 prefix, leaving "9876543210", which is on
        // the block list.
        receiver.onReceive(app, intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+91 98765 43210"));
        assertEquals("9876543210", receiver.contact_no);
        assertTrue(receiver.is_number_block);

        // The leading 0 of "09810012345" is dropped, leaving "9810012345". That number is not
        // blocked, and no telephony service is held afterwards.
        receiver.onReceive(app, intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "09810012345"));
        assertEquals("9810012345", receiver.contact_no);
        assertFalse(receiver.is_number_block);
        assertNull(receiver.telephonyService);

        // A plain ten-digit number that starts like a prefix keeps all its digits.
        new SqliteCallBlock(app).open().InsertContactForBlock("Dev", "9198450123");
        receiver.onReceive(app, intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "9198450123"));
        assertEquals("9198450123", receiver.contact_no);
        assertTrue(receiver.is_number_block);
    }
}
