/*
 * Seeds the call-log provider with calls of different ages, types and number prefixes, opens the
 * call-log screen and reads back what its list adapter holds. One test checks which calls the
 * screen keeps, their order, and that tapping a row goes through the call confirmation. The other
 * checks, for each number format, which region the number resolves to. Rows are compared as joined
 * strings, so a change in any field shows up as a text mismatch.
 */
package com.dornelio.mobile.locator;

import android.Manifest;
import android.provider.CallLog;
import android.widget.ListView;

import com.dornelio.mobile.locator.classes.CallLogsClass;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class CallLogActivityTest extends LocatorTestBase
{
    /**
     * One hour in milliseconds; every call date is set as an offset from the current time in
     * multiples of it.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * Casts each adapter item to a call record and joins name, call type, operator and region with
     * single spaces, keeping adapter order.
     */
    private static List<String> listed(CallLogActivity activity)
    {
        ListView list = (ListView) activity.findViewById(R.id.call_log_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            CallLogsClass call = (CallLogsClass) list.getAdapter().getItem(i);
            rows.add(call.contact_name + " " + call.call_type + " " + call.operator_name + " " + call.state_name);
        }
        return rows;
    }

    @Test
    public void listsTheWeeksKnownCallsNewestFirstAndCalls()
    {
        long now = System.currentTimeMillis();
        // Seven calls go in but only three rows are expected: the call eight days old, the one
        // with an empty number, the one to a three-digit number and the one with a +44 prefix are
        // all absent from the expected list.
        addCall("Asha", "+919810012345", CallLog.Calls.INCOMING_TYPE, now - 2 * HOUR, 60);
        addCall("Bob", "+14155552671", CallLog.Calls.OUTGOING_TYPE, now - HOUR, 30);
        addCall(null, "09845012345", CallLog.Calls.MISSED_TYPE, now - 3 * HOUR, 0);
        addCall("Old", "+919810099999", CallLog.Calls.INCOMING_TYPE, now - 8 * 24 * HOUR, 60);
        addCall("Jon", "+441234567890", CallLog.Calls.INCOMING_TYPE, now - HOUR, 60);
        addCall(null, "", CallLog.Calls.REJECTED_TYPE, now - HOUR / 6, 0);
        addCall("Help", "121", CallLog.Calls.INCOMING_TYPE, now - HOUR / 3, 20);
        CallLogActivity activity = start(CallLogActivity.class);

        // Expected order is newest first: one hour ago, then two, then three. The call stored with
        // a null name is expected to show as Unknown.
        assertEquals("[Bob OUTGOING Multiple operators California, Asha INCOMING Airtel Delhi, "
                + "Unknown MISSED Airtel Karnataka]", listed(activity).toString());

        // CALL_PHONE is granted before the click because, as the contacts tests show, Yes starts
        // no call without it; position 1 is the second row, the call from two hours ago.
        grant(Manifest.permission.CALL_PHONE);
        ((ListView) activity.findViewById(R.id.call_log_listview)).performItemClick(null, 1, 0);
        assertConfirmedCall(activity, "Asha", "+919810012345");
    }

    /** Each prefix branch looks the number up by the digits after its country or trunk prefix. */
    @Test
    public void eachPrefixIsCutToItsLookupDigits()
    {
        // Each pair is a number in one prefix form and the region expected for it; the number
        // doubles as the contact name, so found rows read "number region".
        String[][] cases = {
                {"+919810012345", "Delhi"}, {"+14155552671", "California"}, {"+0012125550123", "New York"},
                {"+923451234567", "Pakistan"}, {"919820012345", "Mumbai"}, {"923001234567", "Pakistan"},
                {"14165550123", "Ontario"}, {"0016045550123", "British Columbia"}, {"09845012345", "Karnataka"},
                {"+9869012345", "Mumbai"}, {"9448012345", "Karnataka"}};
        long now = System.currentTimeMillis();
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < cases.length; i++)
        {
            // Case i is dated i+1 hours ago, so newest-first order equals array order: the first
            // case is one hour old, the last eleven.
            addCall(cases[i][0], cases[i][0], CallLog.Calls.INCOMING_TYPE, now - (i + 1) * HOUR, 10);
            expected.add(cases[i][0] + " " + cases[i][1]);
        }
        CallLogActivity activity = start(CallLogActivity.class);

        ListView list = (ListView) activity.findViewById(R.id.call_log_listview);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            CallLogsClass call = (CallLogsClass) list.getAdapter().getItem(i);
            found.add(call.contact_name + " " + call.state_name);
        }
        // Comparing whole lists also checks that none of the eleven numbers is dropped and that
        // the order holds.
        assertEquals(expected, found);
    }
}
