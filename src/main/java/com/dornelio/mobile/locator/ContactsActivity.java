/*
 * Shows the phone's contacts that can be matched to an operator and region in the local number
 * database, with a live name filter and a confirm-before-call dialog. onCreate builds the views,
 * opens the database for reading and starts GetContactsTask. That task reads every phone row from
 * the contacts provider on a background thread, derives a lookup prefix from each number, queries
 * the database and keeps only matched contacts, each with an operator image. The task reports to
 * data_handler, which sorts the list by name and binds it on the main thread. Typing in the search
 * field swaps the list between the full and a filtered adapter, and is_all_contacts_list tells the
 * click handler which list the row positions refer to. On each resume the banner area is shown and
 * loaded, or hidden, according to saved ad flags and connectivity.
 */
package com.dornelio.mobile.locator;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dornelio.mobile.locator.adapter.ContactAdapter;
import com.dornelio.mobile.locator.adapter.ContactSearchingAdapter;
import com.dornelio.mobile.locator.classes.ContactsClass;
import com.dornelio.mobile.locator.classes.MobileNoFinderData;
import com.dornelio.mobile.locator.sqlite.SQLiteAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactsActivity extends AppCompatActivity
{
    String TAG = "ContactsActivity ::";

    AdRequest banner_adRequest;
    AdView ad_mob_banner_view;
    RelativeLayout rel_ad_layout;

    /**
     * Static handle to the running instance, set when the views are built and cleared in
     * onDestroy; it is passed to the consent flow in AdMobConsent.
     */
    public static Activity contacts_activity;

    /**
     * Both faces are loaded from the same asset path in setview; being static, they are replaced
     * by each new instance of this screen.
     */
    public static Typeface font_type, font_type2;

    android.support.v7.app.ActionBar actionBar;
    TextView txt_actionTitle;

    /**
     * Contacts that matched the number database, filled by the background task and sorted by name
     * on the main thread; it backs the full-list adapter.
     */
    ArrayList<ContactsClass> array_contacts = new ArrayList<>();
    /**
     * Filter results for the current search text; it holds the same ContactsClass objects as
     * array_contacts, not copies.
     */
    ArrayList<ContactsClass> array_contacts_search = new ArrayList<>();

    /**
     * Scratch object for the contact being built in the load loop; each iteration replaces it with
     * a new instance.
     */
    ContactsClass contacts_data;
    /**
     * Rows the database returned for the current contact's prefix.
     */
    ArrayList<MobileNoFinderData> array_search;

    SQLiteAdapter sqlite_adapter;

    ListView contacts_listview;

    ContactAdapter contacts_adapter;
    ContactSearchingAdapter contact_search_adapter;

    EditText et_input_text;
    TextView txt_no_contacts;

    /**
     * Provider cursor, kept as a field so the catch block in doInBackground can close it.
     */
    Cursor contacts;

    /**
     * Per-contact working values shared by every iteration of the load loop; operator_name and
     * state_name are reset before each lookup so one contact's names cannot carry into the next.
     */
    String operator_name = "", state_name = "", search_no, contactNumber = "";
    int mono, icon_value;
    String latitude, longitude;

    String contactName = "";

    String selected_contact_name, selected_contact_no;


    Bitmap user_image;

    /**
     * True while the list shows array_contacts, false while it shows array_contacts_search; row
     * clicks read from the matching list, so this must change together with each setAdapter call.
     */
    boolean is_all_contacts_list = true;

    private CustomProgressDialog mCustomProgressDialog;

    /**
     * Written for each number during loading, according to its prefix and the database result.
     */
    boolean is_call_from_pak;

    Dialog conform_dialog;
    Button conform_dialog_btn_yes, conform_dialog_btn_no;
    TextView conform_dialog_txt_header, conform_dialog_txt_message;
    String conform_dialog_header, conform_dialog_message;

    /**
     * A new task is created on each FillContacts call, since an AsyncTask instance can run only
     * once.
     */
    GetContactsTask get_contacts_task;

    /**
     * All setup is delegated to setview; nothing is restored from savedInstanceState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setview();
    }

    /**
     * Builds the screen. The progress dialog is created before FillContacts because executing the
     * task calls onPreExecute, which shows it, on this thread before execute returns. Any
     * exception is printed and the rest of the setup is skipped, so later views or listeners may
     * be missing.
     */
    private void setview() {
        try {
            setContentView(R.layout.activity_contacts);
            // Stored early so the consent flow started from onResume can receive it.
            contacts_activity = ContactsActivity.this;
            font_type = Typeface.createFromAsset(getAssets(), LittlePrincessHelper.roboto_font_path);
            font_type2 = Typeface.createFromAsset(getAssets(), LittlePrincessHelper.roboto_font_path);

            sqlite_adapter = new SQLiteAdapter(ContactsActivity.this);
            // Opened before loading starts because the background task queries this adapter for
            // every contact; it is closed in onDestroy.
            sqlite_adapter.openToRead();

            setupActionbar();
            // Counts how many times this screen has been created; the counter is shared static
            // state.
            LittlePrincessHelper.contacts_counter++;
            mCustomProgressDialog = new CustomProgressDialog(ContactsActivity.this);

            txt_no_contacts = (TextView) findViewById(R.id.contacts_txt_no_contacts);
            txt_no_contacts.setTypeface(font_type);
            txt_no_contacts.setVisibility(View.GONE);

            contacts_listview = (ListView) findViewById(R.id.contacts_listview);

            et_input_text = (EditText) findViewById(R.id.contacts_et_name);
            et_input_text.setTypeface(font_type);

            user_image = BitmapFactory.decodeResource(getResources(), R.drawable.user);

            FillContacts();

            // Each keystroke reruns the filter over the whole loaded list; the before and after
            // hooks do nothing.
            et_input_text.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The full current text is passed, so deleting characters widens the match
                    // again.
                    getSearchContacts(String.valueOf(s));
                }
            });

            // The position indexes whichever list currently backs the adapter; reading from the
            // other list would give the wrong contact or go out of range. The stored number has no
            // whitespace but can still hold dashes, '*' or '#', since only the lookup copy had
            // those removed.
            contacts_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    if (is_all_contacts_list)
                    {
                        selected_contact_name = array_contacts.get(position).contact_name.trim();
                        selected_contact_no = array_contacts.get(position).contact_phone_no.trim();
                    }
                    else if (!is_all_contacts_list)
                    {
                        selected_contact_name = array_contacts_search.get(position).contact_name.trim();
                        selected_contact_no = array_contacts_search.get(position).contact_phone_no.trim();
                    }

                    // The dialog only asks; the call itself is placed from its confirm button.
                    ConformCallDialog(selected_contact_name, selected_contact_no);
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home/up arrow acts, but every item is reported as handled by returning true, so
        // no other handler sees it.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home)
        {
            onBackPressed();
        }
        return true;
    }

    /**
     * Case-insensitive substring match of the text against each contact name, keeping the sorted
     * order of array_contacts; typing "an" keeps both "Dan" and "Anna". When the text is empty or
     * nothing matches, the full list is bound again rather than an empty one, so a search with no
     * hits looks like no filter. A new adapter is created on each call.
     */
    private void getSearchContacts(String search_text) {
        try {
            array_contacts_search.clear();
            if (search_text.length() > 0) {
                for (int i = 0; i < array_contacts.size(); i++) {
                    // Both sides are lower-cased and the name is trimmed, but the typed text is
                    // not, so trailing spaces in the search stay part of the match.
                    if (array_contacts.get(i).contact_name.trim().toLowerCase().contains(search_text.toLowerCase())) {
                        array_contacts_search.add(array_contacts.get(i));
                    }
                }
            }
            else
            {
                array_contacts_search.clear();
            }
            // Publishes the list object itself, so the shared static sees every later clear and
            // addition made here.
            LittlePrincessHelper.array_contacts_search = array_contacts_search;

            if (array_contacts_search.size() > 0) {
                is_all_contacts_list = false;
                contact_search_adapter = new ContactSearchingAdapter(ContactsActivity.this, R.layout.contacts_row, array_contacts_search);
                contacts_listview.setAdapter(contact_search_adapter);
            }
            else
            {
                Log.e(TAG, "Blank Edittext...");

                is_all_contacts_list = true;

                contacts_adapter = new ContactAdapter(ContactsActivity.this, R.layout.contacts_row, array_contacts);
                contacts_listview.setAdapter(contacts_adapter);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts the background load; results arrive through data_handler rather than onPostExecute.
     */
    @SuppressWarnings("deprecation")
    private void FillContacts()
    {
        get_contacts_task = new GetContactsTask();
        get_contacts_task.execute();
    }

    /**
     * If the theme supplies no support action bar, the first call throws and the rest of setview
     * is skipped by its catch; font_type must already be loaded, which setview does first.
     */
    private void setupActionbar()
    {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_view);

        txt_actionTitle = (TextView) actionBar.getCustomView().findViewById(R.id.action_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Contacts");
    }

    /**
     * Runs the contact scan off the main thread. onPreExecute shows the progress dialog, and
     * doInBackground posts what 0 on success or 1 on failure to data_handler, which dismisses it;
     * the returned string is always null.
     */
    public class GetContactsTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            showProgressBar();
        }

        @Override
        public String doInBackground(String... params)
        {
            try
            {
                // Cleared first so a repeated load does not append duplicates.
                array_contacts.clear();
                // Every phone data row, with all columns in the provider's default order; a
                // contact with several numbers yields several rows and can appear more than once.
                contacts = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

                while (contacts.moveToNext())
                {
                    // This is the phone data row's own _ID; each column is found by name lookup on
                    // every row.
                    @SuppressWarnings("deprecation") String contact_id = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

                    @SuppressWarnings("deprecation") String display_name = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                    // A row whose number column is null makes replaceAll throw, which ends the
                    // whole scan in the catch below.
                    @SuppressWarnings("deprecation") String phone_no = contacts.getString(contacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)).replaceAll("\\s+", "");

                    contacts_data = new ContactsClass();
                    contacts_data.contact_id = contact_id.trim();
                    contacts_data.contact_name = display_name.trim();
                    contacts_data.contact_phone_no = phone_no.trim();

                    contactName = "";
                    Bitmap contact_photo;
                    // The lookup copy; stripping '*', '#', '-' and whitespace changes only this
                    // value, never contact_phone_no.
                    contactNumber = phone_no.trim();

                    if (contactNumber.contains("*") || contactNumber.contains("#"))
                    {
                        contactNumber = contactNumber.replace("*","");
                        contactNumber = contactNumber.replace("#","");
                    }
                    if (contactNumber.contains("-"))
                    {
                        contactNumber = contactNumber.replace("-","");
                    }
                    contactNumber = contactNumber.replaceAll("\\s+", "");
                    // Numbers of eight characters or fewer are skipped entirely and never listed.
                    // This bound also keeps every substring call below in range, since the largest
                    // end index is 7.
                    if (contactNumber.length() > 8)
                    {
                        // Pick the lookup prefix according to the number's country code
                        if ((contactNumber.contains("+91")))
                        {
                            // For "+919876543210" the prefix is "9876". contains matches anywhere
                            // in the number, not just at the start, so the order of these checks
                            // decides which code wins.
                            is_call_from_pak = false;
                            search_no = contactNumber.substring(3, 7);
                        }
                        else if ((contactNumber.contains("+1")))
                            {
                                is_call_from_pak = false;
                                // For "+14155550123", characters 2 to 4 give "415".
                                search_no = contactNumber.substring(2, 5);
                            }
                            else if ((contactNumber.contains("+001")))
                                {
                                    is_call_from_pak = false;
                                    // "+001" does not contain "+1", so numbers such as
                                    // "+0014155550123" reach this branch and give "415".
                                    search_no = contactNumber.substring(4, 7);
                                }
                                else if ((contactNumber.contains("+92")))
                                {
                                    is_call_from_pak = true;
                                    // For "+923001234567" the prefix is the three characters
                                    // "300".
                                    search_no = contactNumber.substring(3, 6);
                                }
                                else if (contactNumber.length() == 10)
                                    {
                                        // A ten-digit number has no country or trunk prefix to
                                        // strip.
                                        search_no = contactNumber.substring(0, 4);
                                    }
                                    else if ((contactNumber.substring(0, 2).contains("91")))
                                    {
                                        is_call_from_pak = false;
                                        // A twelve-digit "919876543210" has no plus sign and is
                                        // not ten long, so it lands here and gives "9876".
                                        search_no = contactNumber.substring(2, 6);
                                    }
                                    else if ((contactNumber.substring(0, 2).contains("92")))
                                    {
                                        is_call_from_pak = true;
                                        // "923001234567" gives "300", the same as its "+92" form.
                                        search_no = contactNumber.substring(2, 5);
                                    }
                                    else if ((contactNumber.substring(0, 1).contains("1")))
                                    {
                                        is_call_from_pak = false;
                                        // "14155550123" gives "415"; numbers starting with "001"
                                        // begin with '0', so they pass this test and reach the
                                        // next branch.
                                        search_no = contactNumber.substring(1, 4);
                                    }
                                    else if ((contactNumber.substring(0, 3).contains("001")))
                                    {
                                        is_call_from_pak = false;
                                        // Checked before the single-zero branch, so
                                        // "0014155550123" gives "415" instead of "0141".
                                        search_no = contactNumber.substring(3, 6);
                                    }
                                    else if ((contactNumber.substring(0, 1).contains("0")))
                                    {
                                        is_call_from_pak = false;
                                        // "03001234567" gives "3001".
                                        search_no = contactNumber.substring(1, 5);
                                    }
                                    else if ((contactNumber.substring(0, 1).contains("+")))
                                    {
                                        is_call_from_pak = false;
                                        // A plus sign not followed by one of the codes above is
                                        // simply dropped, so "+441234567890" gives "4412".
                                        search_no = contactNumber.substring(1, 5);
                                    }
                                    else
                                    {
                                        // With no recognised prefix, the first four digits are
                                        // used, for example "987654321" gives "9876".
                                        // is_call_from_pak is left as the previous contact set it.
                                        search_no = contactNumber.substring(0, 4);
                                    }
                        // Reset so that a contact with no database rows keeps empty names and
                        // fails the check below.
                        operator_name = "";
                        state_name = "";

                        // Uses the adapter opened for reading in setview; the cast assumes the
                        // returned list is an ArrayList.
                        array_search = (ArrayList<MobileNoFinderData>) sqlite_adapter.getSearchNumberDetails(search_no);
                        if (array_search != null && array_search.size() > 0)
                        {
                            // Every row overwrites the same fields, so when several rows match,
                            // the last row's values are used.
                            for (int i = 0; i < array_search.size(); i++)
                            {
                                mono = array_search.get(i).mobile_no;
                                operator_name = array_search.get(i).operator_name.trim();
                                state_name = array_search.get(i).state_name.trim();
                                icon_value = array_search.get(i).icon_value;
                                latitude = array_search.get(i).latitude.trim();
                                longitude = array_search.get(i).longitude.trim();
                            }
                        }
                        // Only contacts with both an operator and a state from the database are
                        // kept; all others are left out of the list.
                        if (operator_name.length() > 0 && state_name.length() > 0)
                        {
                            // Set for every matched contact, whatever the prefix branch chose
                            // earlier.
                            is_call_from_pak = true;
                            // search_no is cut to its own first two characters, so a country code
                            // or leading zero is not counted. For example "+923001234567" gives
                            // "30", which overrides the names from the database with the Pakistan
                            // operators. The icon fallbacks further down compare against this
                            // two-character value too.
                            search_no = search_no.substring(0, 2).trim();
                            if (search_no.equals("30"))
                            {
                                operator_name = "Mobilink";
                                state_name = "Pakistan";
                            }
                            else if (search_no.equals("31"))
                            {
                                operator_name = "ZONG";
                                state_name = "Pakistan";
                            }
                            else if (search_no.equals("32"))
                            {
                                operator_name = "Warid";
                                state_name = "Pakistan";
                            }
                            else if (search_no.equals("33"))
                            {
                                operator_name = "Ufone";
                                state_name = "Pakistan";
                            }
                            else if (search_no.equals("34"))
                            {
                                operator_name = "Telenor";
                                state_name = "Pakistan";
                            }
                            else if (search_no.equals("35"))
                            {
                                operator_name = "SCOM";
                                state_name = "Pakistan";
                            }

                            // The database icon_value picks a bundled operator image for values 1
                            // to 24, with 14 and 20 leaving the image null. Any other value falls
                            // through to the two-character prefix, which picks one of six images
                            // and the matching operator name, or else the default image. For
                            // "+923001234567" with an icon value outside 1 to 24, "30" selects the
                            // first of those six.
                            if (icon_value == 1)
                            {
                                contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.aircel);
                            }
                            else if (icon_value == 2)
                                {
                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.airtel);
                                }
                                else if (icon_value == 3)
                                    {
                                        contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.bsnlcdma);
                                    }
                                    else if (icon_value == 4)
                                        {
                                            contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.bsnlgsm);
                                        }
                                        else if (icon_value == 5)
                                            {
                                                contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.videoconmobile);
                                            }
                                            else if (icon_value == 6)
                                                {
                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.mtnldolphin);
                                                }
                                                else if (icon_value == 7)
                                                    {
                                                        contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.etisalatindia);
                                                    }
                                                    else if (icon_value == 8)
                                                        {
                                                            contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.idea);
                                                        }
                                                        else if (icon_value == 9)
                                                            {
                                                                contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.loopmobile);
                                                            }
                                                            else if (icon_value == 10)
                                                                {
                                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.mtsindia);
                                                                }
                                                                else if (icon_value == 11)
                                                                    {
                                                                        contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.pingcdma);
                                                                    }
                                                                    else if (icon_value == 12)
                                                                    {
                                                                        contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.reliancemobilecdma);
                                                                    }
                                                                    else if (icon_value == 13)
                                                                        {
                                                                            contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.reliancemobilegsm);
                                                                        }
                                                                        else if (icon_value == 14)
                                                                            {
                                                                                contact_photo = null;
                                                                            }
                                                                            else if (icon_value == 15)
                                                                            {
                                                                                contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.stel);
                                                                            }
                                                                            else if (icon_value == 16)
                                                                                {
                                                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.ttewntyfour);
                                                                                }
                                                                                else if (icon_value == 17)
                                                                                {
                                                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.tatadocomo);
                                                                                }
                                                                                else if (icon_value == 18)
                                                                                {
                                                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.tataindicom);
                                                                                }
                                                                                else if (icon_value == 19)
                                                                                {
                                                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.uninor);
                                                                                }
                                                                                else if (icon_value == 20)
                                                                                {
                                                                                    contact_photo = null;
                                                                                }
                                                                                else if (icon_value == 21)
                                                                                {
                                                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.virginmobilegsm);
                                                                                }
                                                                                else if (icon_value == 22)
                                                                                {
                                                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.vodafone);
                                                                                }
                                                                                else if (icon_value == 23)
                                                                                {
                                                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.datacom);
                                                                                }
                                                                                else if (icon_value == 24)
                                                                                {
                                                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.reliancejio);
                                                                                }
                                                                                else if (search_no.equals("30"))
                                                                                {
                                                                                    operator_name = "Mobilink";
                                                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.moblink);
                                                                                }
                                                                                else if (search_no.equals("31"))
                                                                                {
                                                                                    operator_name = "ZONG";
                                                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.zong);
                                                                                }
                                                                                else if (search_no.equals("32"))
                                                                                {
                                                                                    operator_name = "Warid";
                                                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.warid);
                                                                                }
                                                                                else if (search_no.equals("33"))
                                                                                {
                                                                                    operator_name = "Ufone";
                                                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.ufone);
                                                                                }
                                                                                else if (search_no.equals("34"))
                                                                                {
                                                                                    operator_name = "Telenor";
                                                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.telenor);
                                                                                }
                                                                                else if (search_no.equals("35"))
                                                                                {
                                                                                    operator_name = "SCOM";
                                                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.scom);
                                                                                }
                                                                                else
                                                                                {
                                                                                    // Used when neither the icon value nor the prefix is
                                                                                    // recognised.
                                                                                    contact_photo = BitmapFactory.decodeResource(getResources(), R.drawable.default_operator);
                                                                                }

                            // Each added entry is a fresh ContactsClass, so later iterations do
                            // not alter it.
                            contacts_data.operator_name = operator_name.trim();
                            contacts_data.state_name = state_name.trim();
                            contacts_data.contact_image = contact_photo;

                            array_contacts.add(contacts_data);
                        }
                    }
                }

                // Closed here on the success path; the catch closes it otherwise.
                contacts.close();

                // Posted so the list and views are touched only on the main thread.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                if (contacts != null)
                {
                    contacts.close();
                }
                // On any failure the no-contacts text shows and the progress dialog is still
                // dismissed. The list keeps its previous adapter and array_contacts may be partly
                // filled.
                data_handler.sendMessage(data_handler.obtainMessage(1));
            }

            // The result is unused; onPostExecute is empty.
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
        }
    }

    /**
     * Created during construction on the main thread, so it uses the main looper and handleMessage
     * runs there. What 0 means the scan finished, 1 that it failed, and 99 only dismisses the
     * dialog.
     */
    private Handler data_handler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    Log.e(TAG, "All Download Succeeed...");
                    if (array_contacts.size() > 0)
                    {
                        // Sorted on the main thread before binding. String.compareTo is
                        // case-sensitive, so names beginning with capitals come before lower-case
                        // ones, for example "Zoe" before "adam".
                        Collections.sort(array_contacts, new Comparator<ContactsClass>()
                        {
                            @Override
                            public int compare(ContactsClass contact1, ContactsClass contact2)
                            {
                                return contact1.contact_name.compareTo(contact2.contact_name);
                            }
                        });

                        // Reset to true because a fresh full-list adapter replaces any filtered
                        // one.
                        is_all_contacts_list = true;
                        txt_no_contacts.setVisibility(View.GONE);
                        contacts_adapter = new ContactAdapter(ContactsActivity.this, R.layout.contacts_row, array_contacts);
                        contacts_listview.setAdapter(contacts_adapter);
                    }
                    else
                    {
                        // An empty result shows the message but leaves the previous adapter in
                        // place.
                        txt_no_contacts.setVisibility(View.VISIBLE);
                    }

                    dismissProgressBar();
                    break;

                case 1:
                    txt_no_contacts.setVisibility(View.VISIBLE);
                    dismissProgressBar();
                    break;

                case 99:
                    dismissProgressBar();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds a new dialog on each row click, with a transparent style and no title; the confirm
     * button places the call and the other button just closes it.
     */
    public void ConformCallDialog(final String contact_name, final String contactNo)
    {
        conform_dialog = new Dialog(ContactsActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        conform_dialog_btn_yes = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        conform_dialog_btn_no = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        conform_dialog_txt_header = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        conform_dialog_txt_message = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        conform_dialog_header = "Call";
        // contact_name is the trimmed display name from the tapped row.
        conform_dialog_message = "Are you sure you want to call " + contact_name + " ?";

        conform_dialog_txt_header.setText(conform_dialog_header);
        conform_dialog_txt_message.setText(conform_dialog_message);

        conform_dialog_btn_yes.setOnClickListener(new View.OnClickListener()
        {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The stored number goes into the tel URI unchanged, dashes and all.
                    String tel_uri = "tel:" + contactNo;
                    Intent call_intent = new Intent(Intent.ACTION_CALL, Uri.parse(tel_uri));
                    // Without the call permission the click returns at once and the dialog stays
                    // open; the permission is not requested here.
                    if (ActivityCompat.checkSelfPermission(ContactsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                    {
                        return;
                    }
                    startActivity(call_intent);

                    // Dismissed only after the call activity starts; if startActivity throws, the
                    // catch still dismisses it.
                    conform_dialog.dismiss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    conform_dialog.dismiss();
                }
            }
        });

        conform_dialog_btn_no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * Reuses the dialog made in setview and creates one only if it is null; an empty string is
     * passed to show.
     */
    public void showProgressBar()
    {
        if (mCustomProgressDialog != null)
        {
            mCustomProgressDialog.show("");
        }
        else
        {
            mCustomProgressDialog = new CustomProgressDialog(ContactsActivity.this);
            mCustomProgressDialog.show("");
        }
    }

    /**
     * Does nothing when no dialog exists.
     */
    public void dismissProgressBar()
    {
        if (mCustomProgressDialog != null)
        {
            mCustomProgressDialog.dismiss("");
        }
    }

    /**
     * The ad check runs on every resume, not only at creation, so changes to the saved flags or to
     * connectivity apply when the user returns.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        AdMobConsent();
    }

    /**
     * Reads three saved booleans: REMOVE_ADS hides the ad area, EEA_USER sends the user to the
     * consent flow until ADS_CONSENT_SET is true, and all other online users get a banner request
     * at once.
     */
    private void AdMobConsent()
    {
        // This runs on every onResume. When ads are removed or the device is offline, the ad area
        // is hidden instead of loaded; online it is shown again.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if (LittlePrincessClass.isOnline(ContactsActivity.this))
            {
                findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
                if (FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {
                        LoadAd();
                    }
                    else
                    {
                        // The consent flow receives both this activity and the static instance
                        // reference.
                        LittlePrincessClass.DoConsentProcess(ContactsActivity.this, contacts_activity);
                    }
                }
                else
                {
                    LoadAd();
                }
            }
            else
            {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }
        else
        {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * With SHOW_NON_PERSONALIZE_ADS set, the request carries the extras bundle whose npa value of
     * "1" is the ad library's flag for non-personalized ads; otherwise a default request is built.
     * Any exception is printed and the banner stays empty.
     */
    private void LoadAd()
    {
        try
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
            {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                banner_adRequest = new AdRequest.Builder().build();
            }

            ad_mob_banner_view = (AdView) findViewById(R.id.banner_ad);
            ad_mob_banner_view.loadAd(banner_adRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed already finishes the activity; BackScreen then applies the slide-out
     * transition.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Calls finish and sets the exit animation that slides this screen out to the right.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Closes the database opened in setview and clears the static instance reference so it does
     * not outlive this activity.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        sqlite_adapter.close();
        contacts_activity = null;
    }
}
