/*
 * Lets the user type a city name, with suggestions, and lists the STD details the database returns
 * for it. onCreateView only inflates the layout; onActivityCreated then binds the widgets, opens a
 * read connection and loads suggestions from LittlePrincessHelper.cities_array, which
 * STDCodesActivity fills. The search button runs SearchDetail, which rejects empty input and
 * otherwise lets FillDetails query by city and show or hide the result list.
 */
package com.dornelio.mobile.locator;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import com.dornelio.mobile.locator.adapter.STDDetailsAdapter;
import com.dornelio.mobile.locator.classes.STDCityClass;
import com.dornelio.mobile.locator.sqlite.SQLiteAdapter;

import java.util.ArrayList;

public class STDFindByCityFragment extends Fragment {

    public static String TAG = "STDFindByCityFragment :";
    SQLiteAdapter sqlite_adapter;
    /**
     * These statics are overwritten by whichever instance last ran onActivityCreated; mContext is
     * cleared again in onDestroyView.
     */
    public static Typeface font_type;
    Button btn_search;
    AutoCompleteTextView txt_cities;
    ArrayList<STDCityClass> array_std_city = new ArrayList<>();
    ArrayAdapter<String> city_adapter;
    ListView details_list;
    STDDetailsAdapter std_details_adapter;
    String city;
    public static Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {

            View view = inflater.inflate(R.layout.std_find_by_city_fragment, container, false);
            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {

            font_type = Typeface.createFromAsset(getActivity().getAssets(), LittlePrincessHelper.roboto_font_path);
            mContext = getActivity();

            sqlite_adapter = new SQLiteAdapter(getActivity());
            sqlite_adapter.openToRead();

            // Lookups search the activity's whole view hierarchy, so these ids must stay distinct
            // from those in the other page's layout.
            txt_cities = (AutoCompleteTextView) getActivity().findViewById(R.id.stdcity_et_city);
            btn_search = (Button) getActivity().findViewById(R.id.stdcity_btn_search);
            details_list = (ListView) getActivity().findViewById(R.id.stdcity_deatails_listview);

            // Stays hidden until a search returns at least one row.
            details_list.setVisibility(View.GONE);

            if (LittlePrincessHelper.cities_array.length > 0) {
                city_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, LittlePrincessHelper.cities_array);
                // Suggestions appear after one typed character; the adapter is attached only when
                // there are names to offer.
                txt_cities.setThreshold(1);
                txt_cities.setAdapter(city_adapter);
            }

            btn_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchDetail();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void SearchDetail() {
        View focus_view = null;
        boolean cancel = false;

        // Trimming makes input of only spaces count as empty; the keyboard is hidden before
        // validation either way.
        city = txt_cities.getText().toString().trim();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txt_cities.getWindowToken(), 0);

        if (TextUtils.isEmpty(city)) {
            txt_cities.setError("Please enter city.");
            focus_view = txt_cities;
            cancel = true;
        }

        if (cancel) {
            focus_view.requestFocus();
        } else {
            FillDetails();
        }
    }

    /**
     * Each search replaces the last: a match builds a new STDDetailsAdapter over the returned
     * rows, and no match hides the list so earlier results do not linger.
     */
    private void FillDetails() {
        array_std_city.clear();
        array_std_city = (ArrayList<STDCityClass>) sqlite_adapter.getSTDDetailByCity(city);
        if (array_std_city.size() > 0) {
            details_list.setVisibility(View.VISIBLE);
            std_details_adapter = new STDDetailsAdapter(getActivity(), R.layout.std_detail_row, array_std_city);
            details_list.setAdapter(std_details_adapter);
        } else {
            details_list.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the open in onActivityCreated, which runs again when the view is recreated.
        sqlite_adapter.close();
        mContext = null;
    }
}
