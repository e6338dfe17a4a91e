/*
 * The code-search page of the dialing-code pager. The user types a dialing code with suggestions
 * from the code array the activity published, presses search, and the rows SQLite returns for that
 * code fill a list. Widgets are wired once the activity is created, and the instance opens its own
 * SQLite adapter for reading there and closes it in onDestroyView. The list stays hidden until a
 * search finds at least one row.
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

import com.dornelio.mobile.locator.adapter.ISDDetailsAdapter;
import com.dornelio.mobile.locator.classes.ISDCountryClass;
import com.dornelio.mobile.locator.sqlite.SQLiteAdapter;

import java.util.ArrayList;

public class ISDFindByCodeFragment extends Fragment {
    public static String TAG = "ISDFindByCodeFragment :";
    AutoCompleteTextView txt_isd_code;
    String isd_code;
    Button btn_search;
    public static Typeface font_type;
    /**
     * Static, so it is shared across instances; set in onActivityCreated and cleared in
     * onDestroyView.
     */
    public static Context mContext;
    ListView details_list;
    ISDDetailsAdapter isd_details_adapter;
    ArrayAdapter<String> isd_code_adapter;
    SQLiteAdapter sqlite_adapter;
    ArrayList<ISDCountryClass> array_isd_country = new ArrayList<ISDCountryClass>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.isd_find_by_code_fragment,
                    container, false);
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

            // Looked up through the activity's hierarchy; these isdcode_ ids are separate from the
            // country page's isdcountry_ ids, which sit in the same activity.
            txt_isd_code = (AutoCompleteTextView) getActivity().findViewById(R.id.isdcode_et_isdcode);
            btn_search = (Button) getActivity().findViewById(R.id.isdcode_btn_search);
            details_list = (ListView) getActivity().findViewById(R.id.isdcode_deatails_listview);
            details_list.setVisibility(View.GONE);

            // The code suggestions are attached only when the activity published at least one
            // code.
            if (LittlePrincessHelper.isd_codes_array.length > 0) {
                isd_code_adapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.select_dialog_item,
                        LittlePrincessHelper.isd_codes_array);
                // A threshold of 1 makes suggestions appear from the first typed character.
                txt_isd_code.setThreshold(1);
                txt_isd_code.setAdapter(isd_code_adapter);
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

    /**
     * The keyboard is dismissed before validation, so it closes on every press. The trimmed input
     * must be non-empty; a blank entry shows the error and takes focus, while anything else goes
     * to FillDetails.
     */
    protected void SearchDetail() {
        isd_code = txt_isd_code.getText().toString().trim();
        View focusView = null;
        boolean cancel = false;

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txt_isd_code.getWindowToken(), 0);

        if (TextUtils.isEmpty(isd_code)) {
            txt_isd_code.setError("Please enter ISD Code.");
            focusView = txt_isd_code;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            FillDetails();
        }


    }

    /**
     * How a code matches is decided by getISDDetailByCode; any hit builds a fresh adapter for the
     * list, and no hit hides the list so old results are not left on screen.
     */
    private void FillDetails() {
        array_isd_country.clear();

        array_isd_country = (ArrayList<ISDCountryClass>) sqlite_adapter.getISDDetailByCode(isd_code);

        if (array_isd_country.size() > 0) {
            details_list.setVisibility(View.VISIBLE);
            isd_details_adapter = new ISDDetailsAdapter(getActivity(), R.layout.isd_detail_row, array_isd_country);
            details_list.setAdapter(isd_details_adapter);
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
