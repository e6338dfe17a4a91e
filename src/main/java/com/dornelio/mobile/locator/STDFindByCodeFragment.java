/*
 * Lets the user type an STD code, with suggestions, and lists the matching details from the
 * database. The layout is inflated in onCreateView, and onActivityCreated binds the widgets, opens
 * a read connection and feeds the autocomplete from LittlePrincessHelper.std_codes_array, filled
 * earlier by STDCodesActivity. Pressing search runs SearchDetail, which blocks empty input and
 * otherwise calls FillDetails to query by code and show or hide the result list.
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

public class STDFindByCodeFragment extends Fragment {

    public static String TAG = "STDFindByCodeFragment :";
    SQLiteAdapter sqlite_adapter;
    /**
     * Shared across instances and reassigned by each onActivityCreated; onDestroyView sets
     * mContext back to null.
     */
    public static Typeface font_type;
    Button btn_search;
    AutoCompleteTextView txt_std_codes;
    ArrayList<STDCityClass> array_std_city = new ArrayList<>();
    ArrayAdapter<String> std_codes_adapter;
    ListView details_list;
    STDDetailsAdapter std_details_adapter;
    String std_code;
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
            View view = inflater.inflate(R.layout.std_find_by_code_fragment, container, false);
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

            // Found through the activity's view tree rather than this fragment's view, which works
            // only while these ids differ from the city page's ids.
            txt_std_codes = (AutoCompleteTextView) getActivity().findViewById(R.id.stdcode_et_code);
            btn_search = (Button) getActivity().findViewById(R.id.stdcode_btn_search);
            details_list = (ListView) getActivity().findViewById(R.id.stdcode_deatails_listview);

            // Hidden until a lookup returns rows.
            details_list.setVisibility(View.GONE);

            if (LittlePrincessHelper.std_codes_array.length > 0) {
                std_codes_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, LittlePrincessHelper.std_codes_array);
                // One typed character is enough to show code suggestions; with no codes loaded the
                // field has no adapter.
                txt_std_codes.setThreshold(1);
                txt_std_codes.setAdapter(std_codes_adapter);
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
        // A code of only spaces trims to empty and is rejected; the keyboard is dismissed first in
        // both cases.
        std_code = txt_std_codes.getText().toString().trim();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txt_std_codes.getWindowToken(), 0);

        if (TextUtils.isEmpty(std_code)) {
            txt_std_codes.setError("Please enter STD Code.");
            focus_view = txt_std_codes;
            cancel = true;
        }

        if (cancel) {
            focus_view.requestFocus();
        } else {
            FillDetails();
        }
    }

    /**
     * Results are rebuilt per search: rows found get a fresh STDDetailsAdapter and a visible list,
     * while an empty result hides the list so an earlier match is not left showing.
     */
    private void FillDetails() {
        array_std_city.clear();
        array_std_city = (ArrayList<STDCityClass>) sqlite_adapter.getSTDDetailByCode(std_code);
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
