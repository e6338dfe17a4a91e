/*
 * Seeds the contacts provider, opens the contacts screen and reads each adapter item as name,
 * operator and region. The tests check which contacts are kept and their order, the live name
 * filter, the confirm-then-call path, that no call starts without CALL_PHONE, and the no-contacts
 * text when nothing resolves.
 */
package com.dornelio.mobile.locator;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dornelio.mobile.locator.classes.ContactsClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ContactsActivityTest extends LocatorTestBase
{
    private static List<String> listed(ContactsActivity activity)
    {
        ListView list = (ListView) activity.findViewById(R.id.contacts_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            ContactsClass contact = (ContactsClass) list.getAdapter().getItem(i);
            rows.add(contact.contact_name + " " + contact.operator_name + " " + contact.state_name);
        }
        return rows;
    }

    @Test
    public void listsKnownContactsByNameFiltersAndCalls()
    {
        grant(Manifest.permission.CALL_PHONE);
        // Numbers stored with spaces are still resolved and are dialled without them
        // (+919820012345); the +44 and five-digit numbers are left out of the expected list.
        addContact("Zara", "+91 98200 12345");
        addContact("Amit", "09845012345");
        addContact("Jon", "+441234567890");
        addContact("Short", "12345");
        addContact("Nadia", "+92 310 1234567");
        ContactsActivity activity = start(ContactsActivity.class);

        // Expected order is alphabetical by contact name, not insertion order.
        assertEquals("[Amit Airtel Karnataka, Nadia ZONG Pakistan, Zara Vodafone Mumbai]", listed(activity).toString());

        ((EditText) activity.findViewById(R.id.contacts_et_name)).setText("za");
        assertEquals("[Zara Vodafone Mumbai]", listed(activity).toString());

        ListView list = (ListView) activity.findViewById(R.id.contacts_listview);
        list.performItemClick(null, 0, 0);
        assertConfirmedCall(activity, "Zara", "+919820012345");
    }

    @Test
    public void noCallWithoutCallPermission()
    {
        addContact("Zara", "+919820012345");
        ContactsActivity activity = start(ContactsActivity.class);

        ((ListView) activity.findViewById(R.id.contacts_listview)).performItemClick(null, 0, 0);
        // The confirm dialog still appears and Yes is pressed, but with CALL_PHONE never granted
        // no activity is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noKnownContactShowsTheNoContactsText()
    {
        addContact("Jon", "+441234567890");
        ContactsActivity activity = start(ContactsActivity.class);

        // The only contact has a +44 number, which does not resolve, so the no-contacts text is
        // visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contacts_txt_no_contacts).getVisibility());
    }
}
