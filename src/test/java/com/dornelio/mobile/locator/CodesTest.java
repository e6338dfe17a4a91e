/*
 * Drives the STD and ISD code lookup screens, each with two action-bar tabs, and each tab with an
 * autocomplete field, a search button and a result list. A search sets the field text and clicks
 * the button; the rows helper then flattens each visible list row into its shown texts. The tests
 * cover the suggestion lists, searches by name and by code, a code with no match hiding the list,
 * and the error set on blank input.
 */
package com.dornelio.mobile.locator;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class CodesTest extends LocatorTestBase
{
    /**
     * The click is handled synchronously, so the search is done when this returns; the field is
     * returned so callers can read the error set on it.
     */
    private static AutoCompleteTextView search(Activity activity, int field_id, int button_id, String value)
    {
        AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(field_id);
        field.setText(value);
        activity.findViewById(button_id).performClick();
        return field;
    }

    /**
     * A list that is not visible yields no rows instead of its stale contents, so a failed search
     * reads as empty. Each row view is built fresh through getView and reduced to its visible
     * non-empty texts, e.g. [011, Delhi].
     */
    private static List<String> rows(Activity activity, int list_id)
    {
        ListView list = (ListView) activity.findViewById(list_id);
        List<String> rows = new ArrayList<>();
        if (list.getVisibility() == View.VISIBLE)
        {
            for (int i = 0; i < list.getAdapter().getCount(); i++)
            {
                rows.add(texts(list.getAdapter().getView(i, null, list)).toString());
            }
        }
        return rows;
    }

    /**
     * The title is read from the action_title view inside the bar's custom view, not from the
     * standard action-bar title.
     */
    private static String title(AppCompatActivity activity)
    {
        return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.action_title)).getText().toString();
    }

    @Test
    public void stdCodesFoundByCityAndByCode()
    {
        STDCodesActivity activity = start(STDCodesActivity.class);
        assertEquals("Find by City", title(activity));
        ListAdapter cities = ((AutoCompleteTextView) activity.findViewById(R.id.stdcity_et_city)).getAdapter();
        // The city suggestions are expected to hold 36 entries, starting with Agra; the lowercase
        // query "delhi" below still finds Delhi, so the lookup ignores case.
        assertEquals(36, cities.getCount());
        assertEquals("Agra", cities.getItem(0));
        search(activity, R.id.stdcity_et_city, R.id.stdcity_btn_search, "delhi");
        assertEquals("[[011, Delhi]]", rows(activity, R.id.stdcity_deatails_listview).toString());

        // Navigation item 1 is the second tab; selecting it retitles the bar and brings up the
        // code-search views.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        assertEquals("Find by STD Code", title(activity));
        assertEquals("0562", ((AutoCompleteTextView) activity.findViewById(R.id.stdcode_et_code)).getAdapter().getItem(0));
        search(activity, R.id.stdcode_et_code, R.id.stdcode_btn_search, "0522");
        assertEquals("[[0522, Lucknow]]", rows(activity, R.id.stdcode_deatails_listview).toString());

        // A code with no match hides the result list (GONE) rather than showing it empty.
        search(activity, R.id.stdcode_et_code, R.id.stdcode_btn_search, "9999");
        assertEquals(View.GONE, activity.findViewById(R.id.stdcode_deatails_listview).getVisibility());
    }

    @Test
    public void isdCodesFoundByCountryAndByCode()
    {
        ISDCodesActivity activity = start(ISDCodesActivity.class);
        assertEquals("Find by Country", title(activity));
        assertEquals("Afghanistan", ((AutoCompleteTextView) activity.findViewById(R.id.isdcountry_et_country)).getAdapter().getItem(0));
        search(activity, R.id.isdcountry_et_country, R.id.isdcountry_btn_search, "India");
        assertEquals("[[91, India]]", rows(activity, R.id.isdcountry_deatails_listview).toString());

        activity.getSupportActionBar().setSelectedNavigationItem(1);
        assertEquals("Find by ISD Code", title(activity));
        search(activity, R.id.isdcode_et_isdcode, R.id.isdcode_btn_search, "1");
        // Code 1 matches two countries and both rows are expected, Canada first.
        assertEquals("[[1, Canada], [1, USA]]", rows(activity, R.id.isdcode_deatails_listview).toString());
    }

    @Test
    public void emptyFieldsAreRefused()
    {
        STDCodesActivity std = start(STDCodesActivity.class);
        // A lone space is refused just like an empty field.
        assertEquals("Please enter city.",
                search(std, R.id.stdcity_et_city, R.id.stdcity_btn_search, " ").getError().toString());
        assertEquals("Please enter STD Code.",
                search(std, R.id.stdcode_et_code, R.id.stdcode_btn_search, "").getError().toString());

        ISDCodesActivity isd = start(ISDCodesActivity.class);
        assertEquals("Please enter country.",
                search(isd, R.id.isdcountry_et_country, R.id.isdcountry_btn_search, "").getError().toString());
        assertEquals("Please enter ISD Code.",
                search(isd, R.id.isdcode_et_isdcode, R.id.isdcode_btn_search, "").getError().toString());
    }
}
