/*
 * Lists the device's calls from the past seven days, each tagged with a mobile operator and region
 * found in a local SQLite table by a prefix of the number, and lets the user call a listed number
 * after a confirmation. onCreate builds the views, opens the database for reading and starts
 * GetAllCallLogsTask. Its background pass fills array_call_logs and posts a message to
 * data_handler, which on the main thread either attaches a CallLogsAdapter or shows the empty
 * text. A tap checks CALL_PHONE through TedPermission, and ConformCallDialog then places the call.
 * Each onResume repeats the ad consent check, and onDestroy closes the database and clears the
 * static activity reference.
 */
package com.dornelio.mobile.locator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.dornelio.mobile.locator.adapter.CallLogsAdapter;
import com.dornelio.mobile.locator.classes.CallLogsClass;
import com.dornelio.mobile.locator.classes.MobileNoFinderData;
import com.dornelio.mobile.locator.sqlite.SQLiteAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CallLogActivity extends AppCompatActivity {
    /**
     * Set to this activity in setview and cleared in onDestroy. AdMobConsent passes it to the
     * consent process.
     */
    public static Activity call_log_activity;
    /**
     * Roboto typeface loaded in setview before setupActionbar runs, because the action bar title
     * and the empty-list text both use it.
     */
    public static Typeface font_type;

    /*Declaration of Variables*/
    String TAG = "CallLogActivity ::";

    TextView txt_actionTitle;
    ActionBar actionBar;
    /**
     * Opened for reading in setview before the task starts, because the background pass queries it
     * for every call row. onDestroy closes it.
     */
    SQLiteAdapter sqlite_adapter;

    /**
     * Created in setview before the task is executed, so onPreExecute finds it ready.
     * showProgressBar creates it again if it is ever null.
     */
    private CustomProgressDialog mCustomProgressDialog;
    TextView txt_no_call_logs;

    ListView call_logs_listview;
    /**
     * The list the background pass clears and fills. The adapter built for message 0 receives this
     * same list object, so the row order on screen is the newest-first order of the query.
     */
    ArrayList<CallLogsClass> array_call_logs = new ArrayList<>();
    ArrayList<MobileNoFinderData> array_search;
    /**
     * Reused holder for the row being built. A new object is assigned on each loop pass, and only
     * rows that pass the operator test are added to the list.
     */
    CallLogsClass call_logs_class;
    CallLogsAdapter call_logs_adapter;

    Bitmap user_image;
    /**
     * Label for the current row. It is shared across loop passes rather than local to one row.
     */
    String call_type = "";
    /**
     * Generic call icon decoded once in setview and used for any row whose type code has no icon
     * of its own.
     */
    Bitmap call_type_image;
    /**
     * Cursor over the CallLog rows in the seven-day window, returned by managedQuery.
     */
    Cursor managedCursor;
    SimpleDateFormat df;
    String current_date;
    /**
     * Bounds of the query window. current_datetime is now with seconds and milliseconds removed,
     * and before_7_days_datetime is seven days earlier.
     */
    Date current_datetime, before_7_days_datetime;
    GetAllCallLogsTask get_all_call_logs_task;
    /**
     * Trimmed name and number of the tapped row. They are stored in fields so the permission
     * callback can read them once the grant arrives.
     */
    String selected_contact_no, selected_contact_name;

    //Ad Mob
    AdView ad_mob_banner_view;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    //Call mobile no search
    String contactName = "";
    /**
     * Working copy of the row's number during the operator lookup. It loses its service
     * characters, its spaces and its country or trunk prefix, while the row keeps the number with
     * only whitespace removed.
     */
    String contactNumber = "";
    String operator_name = "";
    String state_name = "";
    /**
     * Image code from the last matching database record. It selects the operator image, and values
     * outside 1 to 24 fall back to the Pakistani two-digit prefix test.
     */
    int icon_value;
    String latitude;
    String longitude;
    /**
     * Key for getSearchNumberDetails, taken from the digits after the prefix. For listed rows it
     * is later replaced by the first two digits of the stripped number.
     */
    String search_no;
    boolean is_call_from_pak;
    int mono;

    //Call Dialog
    Dialog conform_dialog;
    /**
     * Views of the call confirmation dialog. They are looked up again each time ConformCallDialog
     * builds a new dialog.
     */
    TextView conform_dialog_txt_header, conform_dialog_txt_message;
    Button conform_dialog_btn_yes, conform_dialog_btn_no;
    String conform_dialog_header, conform_dialog_message;
    /*End Declaration of Variables*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All view setup and the start of the background scan happen in setview.
        setview();
    }

    /**
     * This handler is created with the activity on the main thread, so its messages run there and
     * may touch views. Only message 0 builds the list; 1 shows the no-call-logs text for a failed
     * scan, and 1 and 99 close the progress dialog.
     */
    private Handler data_handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                default:
                    return;

                // Reached after the background loop has finished without an exception, whether or
                // not any rows qualified.
                case 0:
                    Log.e(TAG, "All Download Succeed...");
                    if (array_call_logs.size() > 0) {
                        txt_no_call_logs.setVisibility(View.GONE);

                        // The adapter is built only once the scan has ended, so it never sees a
                        // half-filled list.
                        call_logs_adapter = new CallLogsAdapter(CallLogActivity.this,
                                R.layout.contacts_row, array_call_logs);
                        call_logs_listview.setAdapter(call_logs_adapter);
                    } else {
                        txt_no_call_logs.setVisibility(View.VISIBLE);
                    }

                    dismissProgressBar();

                    return;

                // Reached when the background pass threw. Rows added before the failure are not
                // shown.
                case 1:
                    txt_no_call_logs.setVisibility(View.VISIBLE);
                    dismissProgressBar();
                    return;
                case 99:
                    dismissProgressBar();
                    return;
            }
        }
    };


    /**
     * Every step runs inside one try block, so an exception in any step skips the remaining steps,
     * including starting the task and attaching the tap listener. The order matters: the layout is
     * inflated before views are looked up, the font is loaded before setupActionbar, and the
     * database, progress dialog and fallback icon are ready before the task runs.
     */
    private void setview() {
        try {
            setContentView(R.layout.activity_call_logs);
            // The static field is set here rather than in a constructor, so it is non-null only
            // between setview and onDestroy.
            call_log_activity = CallLogActivity.this;

            font_type = Typeface.createFromAsset(getAssets(), LittlePrincessHelper.roboto_font_path);

            sqlite_adapter = new SQLiteAdapter(CallLogActivity.this);
            sqlite_adapter.openToRead();

            setupActionbar();

            mCustomProgressDialog = new CustomProgressDialog(CallLogActivity.this);
            txt_no_call_logs = (TextView) findViewById(R.id.call_log_txt_no_calllogs);
            txt_no_call_logs.setTypeface(font_type);
            txt_no_call_logs.setVisibility(View.GONE);

            call_logs_listview = (ListView) findViewById(R.id.call_log_listview);

            // Decoded but not read anywhere in this class. The row image comes from the operator
            // lookup instead.
            user_image = BitmapFactory.decodeResource(getResources(), R.drawable.user);

            call_type_image = BitmapFactory.decodeResource(getResources(), R.drawable.icon_call);

            get_all_call_logs_task = new GetAllCallLogsTask();
            // execute starts onPreExecute on the main thread, then doInBackground on a worker
            // thread.
            get_all_call_logs_task.execute();

            call_logs_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes array_call_logs directly, which works because the adapter
                    // was built from that same list.
                    selected_contact_name = array_call_logs.get(position).contact_name.trim();
                    selected_contact_no = array_call_logs.get(position).contact_number.trim();

                    // The call is placed only through onPermissionGranted. TedPermission asks for
                    // CALL_PHONE if it is not already granted.
                    TedPermission.with(CallLogActivity.this).setPermissions(Manifest.permission.CALL_PHONE).setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            ConformCallDialog(selected_contact_name, selected_contact_no);
                        }

                        // A denial leaves the screen unchanged and shows no dialog.
                        @Override
                        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                        }
                    }).check();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default title is hidden, and a custom view from actionbar_view shows a fixed "Call Logs"
     * title in the Roboto font. getSupportActionBar must return non-null, which depends on the
     * activity theme having an action bar.
     */
    private void setupActionbar() {
        actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_view);

        txt_actionTitle = (TextView) actionBar.getCustomView().findViewById(R.id.action_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Call Logs");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow acts, and it routes through onBackPressed so the slide-out animation
        // runs.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returning true for every item marks every menu selection as handled.
        return true;
    }

    //Call Dialog
    public void ConformCallDialog(final String name, final String contactNo) {
        // A new dialog is built on each tap and stored in the field, so the button listeners
        // always dismiss the dialog that is currently showing.
        conform_dialog = new Dialog(CallLogActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the dialog_rate layout, whose yes and no buttons and header and message views are
        // filled in below.
        conform_dialog.setContentView(R.layout.dialog_rate);

        conform_dialog_btn_yes = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        conform_dialog_btn_no = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        conform_dialog_txt_header = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        conform_dialog_txt_message = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        conform_dialog_header = "Call";
        // The name is the cached contact name, or "Unknown" when the call log had none. For
        // example, "Are you sure you want to call Unknown ?".
        conform_dialog_message = "Are you sure you want to call " + name + " ?";

        conform_dialog_txt_header.setText(conform_dialog_header);
        conform_dialog_txt_message.setText(conform_dialog_message);

        conform_dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
            // CALL_PHONE was checked by TedPermission before this dialog could be shown.
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                try {
                    String uri = "tel:" + contactNo;
                    // ACTION_CALL dials right away instead of opening the dialer. The number is
                    // the row's number with only whitespace removed, so a "+91" prefix is kept in
                    // the tel: URI.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
                    startActivity(callIntent);
                    // The dialog closes whether or not starting the call succeeds.
                    conform_dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    conform_dialog.dismiss();
                }
            }
        });

        conform_dialog_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * Creates the dialog lazily if it is null, so the method works even if setview failed before
     * creating it.
     */
    public void showProgressBar() {
        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.show("");
        } else {
            mCustomProgressDialog = new CustomProgressDialog(CallLogActivity.this);
            mCustomProgressDialog.show("");
        }
    }

    /**
     * Called from both data_handler and onPostExecute. It does nothing when no dialog exists.
     */
    public void dismissProgressBar() {
        if (mCustomProgressDialog != null) {
            mCustomProgressDialog.dismiss("");
        }
    }

    /**
     * Runs once per activity from setview. The params and the String result are unused, because
     * results travel through array_call_logs and data_handler messages.
     */
    public class GetAllCallLogsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Shows the progress dialog on the main thread before the background scan starts.
            try {
                showProgressBar();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String[] params) {
            try {
                // Cleared first so the list holds only this scan's rows.
                array_call_logs.clear();


                Calendar current_calendar_date = Calendar.getInstance();
                // Formatting now and parsing it back drops the seconds and milliseconds, because
                // the pattern has no seconds field. For example, 10:15:42 on one day becomes
                // 10:15:00, and the window runs from 10:15:00 seven days earlier to 10:15:00 that
                // day.
                df = new SimpleDateFormat("dd-MM-yyyy HH:mm aa");
                current_date = df.format(current_calendar_date.getTime());
                current_datetime = df.parse(current_date);
                Calendar cal_before_7_days = Calendar.getInstance();
                cal_before_7_days.setTime(current_datetime);
                // DAY_OF_YEAR with -7 moves the date back seven calendar days and rolls over into
                // the previous month or year when needed.
                cal_before_7_days.add(Calendar.DAY_OF_YEAR, -7);
                before_7_days_datetime = cal_before_7_days.getTime();


                // Both bounds are inclusive and passed as bound arguments. They are compared
                // against DATE, which holds epoch milliseconds.
                String selection = android.provider.CallLog.Calls.DATE
                        + ">=?" + " AND " + android.provider.CallLog.Calls.DATE
                        + "<=?";

                String[] selectionArgs = {String.valueOf(before_7_days_datetime.getTime()),
                        String.valueOf(current_datetime.getTime())};

                // With a null projection every column is returned. managedQuery ties the cursor to
                // the activity's lifecycle, so it is not closed here.
                managedCursor = managedQuery(
                        android.provider.CallLog.Calls.CONTENT_URI, null, selection,
                        selectionArgs,
                        //Newest calls first
                        CallLog.Calls.DATE + " DESC");

                // The column indexes are looked up once, before the loop, and reused for every
                // row.
                int name = managedCursor
                        .getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);
                int number = managedCursor
                        .getColumnIndex(android.provider.CallLog.Calls.NUMBER);
                int type = managedCursor
                        .getColumnIndex(android.provider.CallLog.Calls.TYPE);
                int calldate = managedCursor
                        .getColumnIndex(android.provider.CallLog.Calls.DATE);
                int duration1 = managedCursor
                        .getColumnIndex(android.provider.CallLog.Calls.DURATION);
                String callerphoneNumber;
                // Any exception inside this loop ends the whole scan. Rows already added stay in
                // the list, but message 1 is sent instead of 0, so the adapter is not built.
                while (managedCursor.moveToNext()) {
                    // CACHED_NAME may be null for numbers with no saved contact, and the code
                    // replaces null with "Unknown" further down.
                    String contact_name = managedCursor.getString(name);
                    callerphoneNumber = managedCursor.getString(number).trim();
                    String callType = managedCursor.getString(type).trim();
                    String callDate = managedCursor.getString(calldate).trim();
                    // Only whitespace is removed, so "+91 98765 43210" becomes "+919876543210".
                    // This form is stored in the row and used for dialing.
                    String contact_number = callerphoneNumber.replaceAll("\\s+", "");
                    // DATE holds epoch milliseconds as text, so it is parsed as a long.
                    Date callDayTime = new Date(Long.valueOf(callDate));
                    Log.e(TAG, String.valueOf(callDayTime));
                    String callDuration = managedCursor.getString(duration1).trim();
                    // TYPE holds a numeric code, which is matched against the CallLog.Calls
                    // constants below.
                    int dircode = Integer.parseInt(callType);

                    Bitmap icon_bitmap = null;
                    // call_type is a field that starts empty and is not reset per row, so any other
                    // type code keeps the last assigned label. The generic icon fills in because
                    // icon_bitmap stays null.
                    switch (dircode) {
                        case CallLog.Calls.INCOMING_TYPE:
                            call_type = "INCOMING";
                            icon_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_incoming_call);
                            break;

                        case CallLog.Calls.OUTGOING_TYPE:
                            call_type = "OUTGOING";
                            icon_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_outgoing_call);
                            break;

                        case CallLog.Calls.MISSED_TYPE:
                            call_type = "MISSED";
                            icon_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_missed_call);
                            break;
                    }

                    if (icon_bitmap == null) {
                        icon_bitmap = call_type_image;
                    }

                    if (contact_name == null) {
                        contact_name = "Unknown";
                    }

                    // Display format with a 12-hour clock and AM/PM marker, such as "05/03/2024
                    // 02:05 PM" for 14:05.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
                    String date_in_string = formatter.format(callDayTime);

                    call_logs_class = new CallLogsClass();
                    call_logs_class.contact_name = contact_name.trim();
                    call_logs_class.contact_number = contact_number.trim();
                    call_logs_class.call_type = call_type.trim();
                    call_logs_class.call_type_image = icon_bitmap;
                    call_logs_class.call_date = date_in_string.trim();
                    // The duration is kept as the raw DURATION text, which the CallLog provider
                    // records in seconds.
                    call_logs_class.call_duration = callDuration.trim();

                    //Start Track Mobile No
                    contactName = "";
                    // contactName is reset on each row but is not read in this loop.
                    contactNumber = contact_number.trim();

                    // Service characters are removed before the length test, so a code like
                    // "*123#" shrinks to "123" and is skipped as too short.
                    if (contactNumber.contains("*") || contactNumber.contains("#")) {
                        contactNumber = contactNumber.replace("*", "");
                        contactNumber = contactNumber.replace("#", "");
                    }

                    contactNumber = contactNumber.replaceAll("\\s+", "");
                    // A number shorter than ten digits, such as a service number or an empty
                    // private number, has no operator and is not listed.
                    if (contactNumber.length() < 10) {
                        continue;
                    }

                    // The prefix tests run in this order, and the first match wins. The "+" tests
                    // use contains, so a match anywhere in the string counts, not only at the
                    // start. Each branch takes search_no from the number as it stands and then
                    // strips its prefix from contactNumber.
                    if (contactNumber.contains("+91")) {
                        // For example, "+919876543210" gives search_no "9876" and contactNumber
                        // "9876543210".
                        search_no = contactNumber.substring(3, 7);
                        contactNumber = contactNumber.substring(3, contactNumber.length());
                        is_call_from_pak = false;
                    } else if (contactNumber.contains("+1")) {
                        search_no = contactNumber.substring(2, 5);
                        contactNumber = contactNumber.substring(2, contactNumber.length());
                        is_call_from_pak = false;
                    } else if (contactNumber.contains("+001")) {
                        // A "+001" number contains neither "+91" nor "+1", because the characters
                        // after its plus sign are "00", so it reaches this branch.
                        search_no = contactNumber.substring(4, 7);
                        contactNumber = contactNumber.substring(4, contactNumber.length());
                        is_call_from_pak = false;
                    } else if (contactNumber.contains("+92")) {
                        // For example, "+923001234567" gives search_no "300" and contactNumber
                        // "3001234567".
                        search_no = contactNumber.substring(3, 6);
                        contactNumber = contactNumber.substring(3, contactNumber.length());
                        is_call_from_pak = true;
                    } else if (contactNumber.length() == 10) {
                        // A ten-digit number has no country or trunk prefix to strip.
                        search_no = contactNumber.substring(0, 4);
                    } else if (contactNumber.substring(0, 2).contains("91")) {
                        // For example, "919876543210" gives search_no "9876" and contactNumber
                        // "9876543210".
                        search_no = contactNumber.substring(2, 6);
                        contactNumber = contactNumber.substring(2, contactNumber.length());
                        is_call_from_pak = false;
                    } else if (contactNumber.substring(0, 2).contains("92")) {
                        search_no = contactNumber.substring(2, 5);
                        contactNumber = contactNumber.substring(2, contactNumber.length());
                        is_call_from_pak = true;
                    } else if (contactNumber.substring(0, 1).contains("1")) {
                        search_no = contactNumber.substring(1, 4);
                        contactNumber = contactNumber.substring(1, contactNumber.length());
                        is_call_from_pak = false;
                    } else if (contactNumber.substring(0, 3).contains("001")) {
                        // This test runs before the single "0" test, so "0019876543210" yields
                        // search_no "987" rather than "0198".
                        search_no = contactNumber.substring(3, 6);
                        contactNumber = contactNumber.substring(3, contactNumber.length());
                        is_call_from_pak = false;
                    } else if (contactNumber.substring(0, 1).contains("0")) {
                        // For example, "09876543210" matches none of the earlier tests, so
                        // search_no is "9876" and contactNumber is "9876543210".
                        search_no = contactNumber.substring(1, 5);
                        contactNumber = contactNumber.substring(1, contactNumber.length());
                        is_call_from_pak = false;
                    } else if (contactNumber.substring(0, 1).contains("+")) {
                        search_no = contactNumber.substring(1, 5);
                        contactNumber = contactNumber.substring(1, contactNumber.length());
                        is_call_from_pak = false;
                    } else {
                        // Numbers matching no prefix keep their first 10 characters, and the first
                        // 4 become the lookup key. For example, "98765432109" matches none of the
                        // tests above, so search_no is "9876".
                        contactNumber = contactNumber.substring(0, 10);
                        search_no = contactNumber.substring(0, 4);
                    }

                    // Reset for each row, so a row whose lookup finds nothing keeps empty names
                    // and fails the operator test below.
                    operator_name = "";
                    state_name = "";


                    // The lookup key is search_no, which is four digits for Indian-style numbers
                    // and three for "+1", "+001", "+92" and the other Pakistani or North American
                    // branches.
                    array_search = (ArrayList<MobileNoFinderData>) sqlite_adapter.getSearchNumberDetails(search_no);
                    if (array_search != null) {
                        if (array_search.size() > 0) {
                            // Each record overwrites the same fields, so when several records
                            // match, the last one decides the operator, state, icon and
                            // coordinates.
                            for (int j = 0; j < array_search.size(); j++) {
                                mono = array_search.get(j).mobile_no;
                                operator_name = array_search.get(j).operator_name.trim();
                                state_name = array_search.get(j).state_name.trim();
                                icon_value = array_search.get(j).icon_value;
                                latitude = array_search.get(j).latitude.trim();
                                longitude = array_search.get(j).longitude.trim();
                            }
                        }
                    }

                    //Only calls with a known operator are listed
                    if (operator_name.length() > 0 && state_name.length() > 0) {
                        // Every listed row sets this flag, whichever prefix branch it took.
                        is_call_from_pak = true;
                        // The first two digits of the stripped number decide both the name
                        // overrides below and the fallback image. For example, "3001234567" gives
                        // "30", so the row shows Mobilink and Pakistan.
                        search_no = contactNumber.substring(0, 2).trim();

                        // These overrides replace the database names for any listed row whose
                        // stripped number starts with 30 to 35, whatever the record held.
                        if (search_no.equals("30")) {
                            operator_name = "Mobilink";
                            state_name = "Pakistan";
                        } else if (search_no.equals("31")) {
                            operator_name = "ZONG";
                            state_name = "Pakistan";
                        } else if (search_no.equals("32")) {
                            operator_name = "Warid";
                            state_name = "Pakistan";
                        } else if (search_no.equals("33")) {
                            operator_name = "Ufone";
                            state_name = "Pakistan";
                        } else if (search_no.equals("34")) {
                            operator_name = "Telenor";
                            state_name = "Pakistan";
                        } else if (search_no.equals("35")) {
                            operator_name = "SCOM";
                            state_name = "Pakistan";
                        }

                        Bitmap operator_bitmap = null;
                        //Get operator and set image
                        if (icon_value == 1) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.aircel);
                        } else if (icon_value == 2) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.airtel);
                        } else if (icon_value == 3) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bsnlcdma);
                        } else if (icon_value == 4) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bsnlgsm);
                        } else if (icon_value == 5) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.videoconmobile);
                        } else if (icon_value == 6) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mtnldolphin);
                        } else if (icon_value == 7) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.etisalatindia);
                        } else if (icon_value == 8) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.idea);
                        } else if (icon_value == 9) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loopmobile);
                        } else if (icon_value == 10) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mtsindia);
                        } else if (icon_value == 11) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pingcdma);
                        } else if (icon_value == 12) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.reliancemobilecdma);
                        } else if (icon_value == 13) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.reliancemobilegsm);
                        } else if (icon_value == 14) {
                            // Codes 14 and 20 leave the row with no operator image.
                            operator_bitmap = null;
                        } else if (icon_value == 15) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stel);
                        } else if (icon_value == 16) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ttewntyfour);
                        } else if (icon_value == 17) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tatadocomo);
                        } else if (icon_value == 18) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tataindicom);
                        } else if (icon_value == 19) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.uninor);
                        } else if (icon_value == 20) {
                            operator_bitmap = null;
                        } else if (icon_value == 21) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.virginmobilegsm);
                        } else if (icon_value == 22) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vodafone);
                        } else if (icon_value == 23) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.datacom);
                        } else if (icon_value == 24) {
                            operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.reliancejio);
                        } else {
                            // Reached for an icon code outside 1 to 24. The same two-digit prefix
                            // then picks a Pakistani operator image, or default_operator for any
                            // other prefix.
                            if (search_no.equals("30")) {
                                operator_name = "Mobilink";
                                operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.moblink);
                            } else if (search_no.equals("31")) {
                                operator_name = "ZONG";
                                operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zong);
                            } else if (search_no.equals("32")) {
                                operator_name = "Warid";
                                operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.warid);
                            } else if (search_no.equals("33")) {
                                operator_name = "Ufone";
                                operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ufone);
                            } else if (search_no.equals("34")) {
                                operator_name = "Telenor";
                                operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.telenor);
                            } else if (search_no.equals("35")) {
                                operator_name = "SCOM";
                                operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scom);
                            } else {
                                operator_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_operator);
                            }
                        }
                        //End Get operator and set image

                        call_logs_class.operator_name = operator_name.trim();
                        call_logs_class.state_name = state_name.trim();
                        //End Track Mobile No
                        call_logs_class.contact_image = operator_bitmap;

                        // Rows are added only inside this block, so a row is listed only if the
                        // last matching record had non-empty operator and state names.
                        array_call_logs.add(call_logs_class);
                    }
                }

                // sendMessage queues the message on the main thread's looper. The views are
                // updated there, not on this worker thread.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception ex) {
                ex.printStackTrace();
                // Views belong to the main thread, so the handler shows the text.
                data_handler.sendMessage(data_handler.obtainMessage(1));
            }

            // The return value is not used, and onPostExecute ignores its argument.
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            // Runs on the main thread after the background pass returns, and dismisses the dialog
            // again whether message 0 or 1 was sent.
            dismissProgressBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called on each resume, so the ad area follows the current network state and the stored
        // flags.
        AdMobConsent();
    }

    /**
     * Runs on every onResume, so returning from the consent flow retries the load. Ads are hidden
     * when they have been removed or the device is offline, and shown again online. Users with
     * EEA_USER set see ads only after consent is recorded; until then the consent process starts
     * and no ad loads.
     */
    private void AdMobConsent() {
        // The flags are read from FastSave each time, so changes made elsewhere take effect on the
        // next resume.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (LittlePrincessClass.isOnline(CallLogActivity.this)) {
                findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        LittlePrincessClass.DoConsentProcess(CallLogActivity.this, call_log_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one banner request and loads it into the banner_ad view. Any exception is printed and
     * leaves the banner unloaded.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // Setting "npa" to "1" is the AdMob network extra that asks for non-personalized ads.
            // The bundle is attached only when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                //Request non-personalized ads
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                // A request with no extras, used when non-personalized ads were not chosen.
                banner_adRequest = new AdRequest.Builder()
                        .build();
            }

            ad_mob_banner_view = (AdView) this.findViewById(R.id.banner_ad);
            ad_mob_banner_view.loadAd(banner_adRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and BackScreen then applies the slide
        // transition.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        finish();
        // overridePendingTransition has to come right after finish for the slide-in-left and
        // slide-out-right animation to replace the default one.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened for reading in setview.
        sqlite_adapter.close();
        // Cleared so the static reference no longer points to a destroyed activity.
        call_log_activity = null;
    }
}
