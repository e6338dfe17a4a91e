/*
 * Drives the number search screen, which has a country spinner, a number field and a search
 * button, then reads the detail texts, operator icon and map fragment. The tests check a found
 * number's operator, region, country, contact and map marker, a +92 number resolved by its first
 * two digits, minimum-length errors that differ by spinner position, and that a not-found search
 * clears and hides earlier details.
 */
package com.dornelio.mobile.locator;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SearchNumberActivityTest extends LocatorTestBase
{
    /**
     * Sets the spinner position and text, clicks, then idles the looper so posted results are
     * applied before the asserts. The tests use position 0 for +91 numbers, 1 for +1 numbers and 3
     * for the +92 one.
     */
    private SearchNumberActivity search(SearchNumberActivity activity, int country, String number)
    {
        ((Spinner) activity.findViewById(R.id.callsearch_spiner_country)).setSelection(country);
        ((EditText) activity.findViewById(R.id.callsearch_et_number)).setText(number);
        activity.findViewById(R.id.callsearch_btn_search).performClick();
        idle();
        return activity;
    }

    private static String text(SearchNumberActivity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String mapText(SearchNumberActivity activity)
    {
        // The fragment's root view is read as a TextView whose text describes the markers and the
        // camera, so map state is checked as text.
        SupportMapFragment map = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.google_map);
        return ((TextView) map.getView()).getText().toString();
    }

    @Test
    public void listedNumberShowsOperatorStateCountryContactAndMarker()
    {
        addContact("Ravi", "+91 98100 12345");
        SearchNumberActivity activity = search(start(SearchNumberActivity.class), 0, "9810012345");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.callsearch_deatails).getVisibility());
        assertEquals("Airtel", text(activity, R.id.callsearch_txt_operator_name));
        assertEquals("Delhi", text(activity, R.id.callsearch_txt_state_name));
        assertEquals("INDIA", text(activity, R.id.callsearch_txt_country_name));
        assertEquals("Ravi", text(activity, R.id.callsearch_txt_contact_name));
        assertNotNull(((ImageView) activity.findViewById(R.id.callsearch_operator_icon)).getDrawable());
        // The map text is passed as the failure message so a mismatch shows what was drawn; the
        // Delhi result expects the marker at (28.6139, 77.209) and zoom 5.0.
        assertTrue(mapText(activity), mapText(activity).contains("Marker Position: Delhi (28.6139, 77.209)"));
        assertTrue(mapText(activity), mapText(activity).contains("zoom 5.0"));
    }

    @Test
    public void pakistanNumberTakesTheOperatorOfItsFirstTwoDigits()
    {
        SearchNumberActivity activity = search(start(SearchNumberActivity.class), 3, "3451234567");

        assertEquals("Telenor", text(activity, R.id.callsearch_txt_operator_name));
        assertEquals("Pakistan", text(activity, R.id.callsearch_txt_state_name));
        // With no contact for the number, the contact view is GONE rather than showing empty text.
        assertEquals(View.GONE, activity.findViewById(R.id.callsearch_txt_contact_name).getVisibility());
    }

    @Test
    public void emptyAndShortNumbersAreRefused()
    {
        SearchNumberActivity activity = search(start(SearchNumberActivity.class), 0, "");
        EditText number = (EditText) activity.findViewById(R.id.callsearch_et_number);
        assertEquals("Please enter any number.", number.getError().toString());

        // Spinner 0 needs at least 4 digits and spinner 1 at least 3; a refused search leaves the
        // details hidden.
        search(activity, 0, "981");
        assertEquals("Please enter atleast 4 numbers.", number.getError().toString());

        search(activity, 1, "41");
        assertEquals("Please enter atleast 3 numbers.", number.getError().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.callsearch_deatails).getVisibility());
    }

    @Test
    public void unlistedNumberIsNotFoundFirstOrAfterAFoundOne()
    {
        SearchNumberActivity activity = search(start(SearchNumberActivity.class), 0, "1234567890");
        EditText number = (EditText) activity.findViewById(R.id.callsearch_et_number);
        assertEquals("Phone number not found.", number.getError().toString());
        // Not-found is reported as a field error, and the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        search(activity, 1, "4155552671");
        assertEquals("California", text(activity, R.id.callsearch_txt_state_name));

        // After a found result, a not-found search also empties the field and hides the earlier
        // details.
        search(activity, 0, "1234567890");
        assertEquals("Phone number not found.", number.getError().toString());
        assertEquals("", number.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.callsearch_deatails).getVisibility());
    }
}
