/*
 * Lets the user pick a country and type a phone number, looks up the number's prefix in a local
 * SQLite table on a background task, and shows the operator, state, country, operator icon,
 * matching contact name and a map marker. The search button runs SearchData, which checks the
 * length and cuts a 3- or 4-digit prefix into search_no. SearchProcess then starts
 * GetSearchDetailTask, which fills shared fields and posts a message to data_handler. The handler
 * updates the views and hides the progress dialog. The database is opened in onCreate and closed
 * in onDestroy, and the banner ad setup reruns on each onResume.
 */
package com.dornelio.mobile.locator;

import android.app.Activity;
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dornelio.mobile.locator.sqlite.SQLiteAdapter;

/**
 * Keeps all search state in instance fields shared by the UI thread, the background task and the
 * handler, so one search's values stay in the fields until the next search overwrites them.
 */
public class SearchNumberActivity extends AppCompatActivity
{

    /**
     * Log tag used by the handler's success log.
     */
    String TAG = "SearchNumberActivity ::";

    /**
     * Static reference to the running instance, set in setview and cleared in onDestroy;
     * AdMobConsent passes it to the consent process.
     */
    public static Activity search_number_activity;

    //region Controls
    ActionBar action_bar;
    TextView txt_actionTitle;
    /**
     * Roboto font loaded from assets in setview and applied to the action bar title and to the
     * form's labels, field and button.
     */
    Typeface font_type;

    //End Region


    //region Variable
    TextView lbl_search;
    Spinner spinner_country;
    TextView txt_contact_name, txt_operator_name, txt_state_name;
    TextView txt_country_name;
    EditText et_mobile_no;
    Button btn_search;
    RelativeLayout rel_call_search_details;

    /**
     * Created in setview; showProgressBar creates a new one if the field is null.
     */
    private CustomProgressDialog mCustomProgressDialog;
    ImageView img_operator;

    /**
     * Country name taken from R.array.country_array at the spinner's position; USA, CANADA and
     * PAKISTAN select a 3-digit prefix, and every other entry selects a 4-digit one.
     */
    String selectedCountry;
    ArrayAdapter country_adapter;
    SQLiteAdapter sqlite_adapter;

    /**
     * mobile_no holds the trimmed text typed by the user; operator_name and state_name are reset
     * to empty at the start of each background query, and the handler treats the result as found
     * only when both are non-empty.
     */
    String mobile_no, operator_name = "", state_name = "";
    /**
     * Prefix used as the database key, cut from mobile_no in SearchData; for PAKISTAN the handler
     * shortens it to two digits before LoadOperatorIcon reads it.
     */
    String search_no;
    /**
     * mobilenumber value of the last row read; 0 after a query that returned no rows.
     */
    int mono;
    /**
     * Coordinates kept as the database strings and parsed to doubles in showMap.
     */
    String latitude, longitude;
    String contact_name;
    /**
     * Operator code from the iconval column; LoadOperatorIcon maps 1 to 24 to drawables and sends
     * any other value to the search_no fallback.
     */
    int icon_value;
    /**
     * Mirror of the last validation result and of the field that failed; the handler also sets
     * them when a number is not found.
     */
    boolean final_cancel = false;
    View final_focusView = null;

    AdView ad_mob_banner_view;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    String address;
    // Declare to google map
    private GoogleMap google_map;
    /**
     * Marker position built in showMap from the parsed coordinates.
     */
    LatLng position;

    //End Region

    //region Override Method

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_number);
        // Every view lookup in setview needs the layout set first, or findViewById returns null.
        setview();
    }


    //End Region

    //region Methods

    private void setview()
    {
        try
        {
            // Stored before anything else, so the static reference exists even if a later step
            // throws and is caught below.
            search_number_activity = this;
            // Loaded before setupActionbar, which applies font_type to the title.
            font_type = Typeface.createFromAsset(SearchNumberActivity.this.getAssets(), LittlePrincessHelper.roboto_font_path);

            setupActionbar();

            sqlite_adapter = new SQLiteAdapter(this);
            // Opened for reading here and kept open for every search until onDestroy closes it.
            sqlite_adapter.openToRead();

            lbl_search = (TextView) findViewById(R.id.callsearch_lbl_spiner);
            spinner_country = (Spinner) findViewById(R.id.callsearch_spiner_country);
            et_mobile_no = (EditText) findViewById(R.id.callsearch_et_number);
            btn_search = (Button) findViewById(R.id.callsearch_btn_search);

            rel_call_search_details = (RelativeLayout) findViewById(R.id.callsearch_deatails);
            // Results stay hidden until the handler receives a found result.
            rel_call_search_details.setVisibility(View.GONE);

            mCustomProgressDialog = new CustomProgressDialog(this);
            img_operator = (ImageView) findViewById(R.id.callsearch_operator_icon);
            txt_contact_name = (TextView) findViewById(R.id.callsearch_txt_contact_name);
            txt_operator_name = (TextView) findViewById(R.id.callsearch_txt_operator_name);
            txt_state_name = (TextView) findViewById(R.id.callsearch_txt_state_name);
            txt_country_name = (TextView) findViewById(R.id.callsearch_txt_country_name);


            // set font style
            lbl_search.setTypeface(font_type);
            et_mobile_no.setTypeface(font_type);
            btn_search.setTypeface(font_type);
            txt_contact_name.setTypeface(font_type);
            txt_operator_name.setTypeface(font_type);
            txt_state_name.setTypeface(font_type);
            txt_country_name.setTypeface(font_type);


            // The spinner entries come from the same country_array resource that the listeners
            // index by position, so positions line up one to one.
            country_adapter = ArrayAdapter.createFromResource(this, R.array.country_array, R.layout.spinner_item);
            spinner_country.setAdapter(country_adapter);
            spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {
                    // Sets the hint to the prefix length that SearchData will require for the
                    // chosen country.
                    selectedCountry = getResources().getStringArray(R.array.country_array)[spinner_country.getSelectedItemPosition()];
                    Log.e("Country :: ", selectedCountry);
                    if (selectedCountry.equals("USA") || selectedCountry.equals("CANADA") || selectedCountry.equals("PAKISTAN"))
                    {
                        et_mobile_no.setHint("First 3 or 10 digits.");
                    } else
                    {
                        et_mobile_no.setHint("First 4 or 10 digits.");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView)
                {

                }
            });

            btn_search.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Reads the country again at click time, so SearchData compares against the
                    // current spinner position and does not rely only on the selection listener.
                    selectedCountry = getResources().getStringArray(R.array.country_array)[spinner_country.getSelectedItemPosition()];
                    Log.e("Country :: ", selectedCountry);
                    if (selectedCountry.equals("USA") || selectedCountry.equals("CANADA") || selectedCountry.equals("PAKISTAN"))
                    {
                        et_mobile_no.setHint("First 3 or 10 digits.");
                    } else
                    {
                        et_mobile_no.setHint("First 4 or 10 digits.");
                    }
                    SearchData();
                }
            });

            // Obtain the SupportMapFragment and get notified when google_map is ready to be used.
            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.google_map);


            // The map is delivered asynchronously; until this callback runs, google_map stays null
            // and showMap skips the marker.
            supportMapFragment.getMapAsync(new OnMapReadyCallback()
            {
                @Override
                public void onMapReady(GoogleMap googleMap)
                {
                    google_map = googleMap;
                }
            });
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the stored latitude and longitude, then clears the map and drops one marker titled
     * Position, with the state name as its snippet, and zooms to level 5. When google_map is still
     * null it only requests the map again, so no marker is drawn on that call; a later search
     * draws it once the callback has set the field.
     */
    private void showMap()
    {

        double dbl_latitude;
        double dbl_longitude;

        // Runs before the null check, so a coordinate string that is not a number throws here
        // before the map is touched.
        dbl_latitude = Double.parseDouble(latitude);
        dbl_longitude = Double.parseDouble(longitude);

        address = state_name;

        position = new LatLng(dbl_latitude, dbl_longitude);

        //check for map is null
        if (google_map == null)
        {
            // google_map is not already instantiated
            // Obtain the SupportMapFragment and get notified when google_map is ready to be used.
            SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.google_map);


            supportMapFragment.getMapAsync(new OnMapReadyCallback()
            {
                @Override
                public void onMapReady(GoogleMap googleMap)
                {
                    google_map = googleMap;
                }
            });
        }

        //check for map is still not available
        if (google_map != null)
        {
            // markers can only be added if a google_map object exists
            google_map.clear();
            // Only one marker exists after each search, because the map was cleared just before.
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(position);
            markerOptions.title("Position");
            markerOptions.snippet(address);

            google_map.addMarker(markerOptions);

            // For zooming automatically to the Dropped PIN Location
            CameraUpdate cu = CameraUpdateFactory.newLatLng(position);
            // The zoom animates after the instant move, so the camera jumps to the position first
            // and then eases to zoom level 5.
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(5);

            google_map.moveCamera(cu);
            google_map.animateCamera(zoom);
        }
    }


    /**
     * Validates the typed number, derives search_no from its first digits, and starts the
     * background query only when no check failed. Example: with a country other than USA, CANADA
     * or PAKISTAN and 9876543210 typed, the length is 10, so search_no becomes 9876. With USA and
     * 21 typed, the length is 2, so the field shows the 3-digit error and nothing is queried.
     */
    protected void SearchData()
    {

        View focusView = null;
        // Trimmed, so surrounding spaces neither count toward the length checks nor reach the
        // prefix.
        mobile_no = et_mobile_no.getText().toString().trim();
        boolean cancel = false;

        // Check that a number was entered.
        if (TextUtils.isEmpty(mobile_no))
        {
            et_mobile_no.setError("Please enter any number.");
            focusView = et_mobile_no;
            cancel = true;
        }

        // An empty number skips both length branches, since each requires a length greater than 0,
        // so only the empty-number error applies and search_no keeps its previous value.
        if (selectedCountry.equals("USA") || selectedCountry.equals("CANADA") || selectedCountry.equals("PAKISTAN"))
        {
            et_mobile_no.setHint("First 3 or 10 digits.");

            if (mobile_no.length() > 0 && mobile_no.length() < 3)
            {
                et_mobile_no.setError("Please enter atleast 3 numbers.");
                focusView = et_mobile_no;
                cancel = true;
            } else if (mobile_no.length() > 0)
            {
                // The length is at least 3 here, so substring(0, 3) stays in range.
                search_no = mobile_no.substring(0, 3).trim();
            }
        } else
        {
            et_mobile_no.setHint("First 4 or 10 digits.");
            if (mobile_no.length() > 0 && mobile_no.length() < 4)
            {
                et_mobile_no.setError("Please enter atleast 4 numbers.");
                focusView = et_mobile_no;
                cancel = true;
            } else if (mobile_no.length() > 0)
            {
                // The length is at least 4 here, so substring(0, 4) stays in range.
                search_no = mobile_no.substring(0, 4).trim();
            }
        }


        final_cancel = cancel;
        final_focusView = focusView;

        // Every failing check sets focusView to et_mobile_no, so it is non-null whenever cancel is
        // true.
        if (cancel)
        {
            // There was an error; don't attempt Process and focus the first
            // form field with an error.
            focusView.requestFocus();

        } else
        {
            //Process
            SearchProcess();
        }

    }

    /**
     * A new task instance is created for each search, because an AsyncTask can be executed only
     * once.
     */
    private void SearchProcess()
    {
        get_search_detail_task = new GetSearchDetailTask();
        get_search_detail_task.execute();
    }

    /**
     * Chooses the operator image from icon_value and puts it in img_operator; codes 14 and 20 set
     * a null bitmap, which leaves the ImageView empty. Any other code falls back to search_no: 30
     * to 35 pick a named operator and also overwrite operator_name, and anything else uses
     * default_operator. Outside PAKISTAN, search_no has 3 or 4 digits and never equals these
     * two-digit values, so the fallback always gives default_operator there.
     */
    protected void LoadOperatorIcon()
    {
        Bitmap bitmap = null;
        if (icon_value == 1)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.aircel);
        } else if (icon_value == 2)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.airtel);
        } else if (icon_value == 3)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bsnlcdma);
        } else if (icon_value == 4)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bsnlgsm);
        } else if (icon_value == 5)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.videoconmobile);
        } else if (icon_value == 6)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mtnldolphin);
        } else if (icon_value == 7)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.etisalatindia);
        } else if (icon_value == 8)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.idea);
        } else if (icon_value == 9)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loopmobile);
        } else if (icon_value == 10)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mtsindia);
        } else if (icon_value == 11)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pingcdma);
        } else if (icon_value == 12)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.reliancemobilecdma);
        } else if (icon_value == 13)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.reliancemobilegsm);
        } else if (icon_value == 14)
        {
            bitmap = null;
        } else if (icon_value == 15)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stel);
        } else if (icon_value == 16)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ttewntyfour);
        } else if (icon_value == 17)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tatadocomo);
        } else if (icon_value == 18)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tataindicom);
        } else if (icon_value == 19)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.uninor);
        } else if (icon_value == 20)
        {
            bitmap = null;
        } else if (icon_value == 21)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.virginmobilegsm);
        } else if (icon_value == 22)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vodafone);
        } else if (icon_value == 23)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.datacom);
        } else if (icon_value == 24)
        {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.reliancejio);
        } else
        {
            // Example: a PAKISTAN search for 3001234567 arrives with search_no 30, because the
            // handler shortened it, so a code outside 1 to 24 gives Mobilink and its icon.
            if (search_no.equals("30"))
            {
                // Mobilink
                operator_name = "Mobilink";
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.moblink);
            } else if (search_no.equals("31"))
            {
                // Zong
                operator_name = "ZONG";
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zong);
            } else if (search_no.equals("32"))
            {
                // Warid
                operator_name = "Warid";
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.warid);
            } else if (search_no.equals("33"))
            {
                // Ufone
                operator_name = "Ufone";
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ufone);
            } else if (search_no.equals("34"))
            {
                // Telenor
                operator_name = "Telenor";
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.telenor);
            } else if (search_no.equals("35"))
            {
                // SCOM
                operator_name = "SCOM";
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scom);
            } else
            {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_operator);
            }
        }
        img_operator.setImageBitmap(bitmap);
    }

    /**
     * Looks up the typed number in the device contacts through PhoneLookup, shows the first
     * matching display name, and hides the name field when there is no match. It reads
     * et_mobile_no itself, so on the not-found path, where the handler has already cleared the
     * field, the lookup runs on an empty string.
     */
    public void getContactName()
    {

        try
        {

            contact_name = "";

            mobile_no = et_mobile_no.getText().toString().trim();

            // Uri.encode keeps characters such as + or spaces in the number from breaking the path
            // segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mobile_no));
            Cursor cursor = this
                    .getApplicationContext()
                    .getContentResolver()
                    .query(
                            uri,
                            new String[]
                                    {
                                            ContactsContract.PhoneLookup.DISPLAY_NAME
                                    }, null, null, null);


            // Only the first matching contact is used.
            if (cursor.moveToFirst())
            {
                contact_name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            cursor.close();

            if (contact_name.length() > 0)
            {
                txt_contact_name.setVisibility(View.VISIBLE);
                txt_contact_name.setText(contact_name);
            } else
            {
                txt_contact_name.setVisibility(View.GONE);
            }

        } catch (Exception ex)
        {
            // Any failure, such as a missing contacts permission, leaves the name empty, and the
            // visibility of txt_contact_name stays as it was.
            contact_name = "";
        }
    }

    /**
     * Replaces the default title with the custom actionbar_view layout and enables the up arrow,
     * which onOptionsItemSelected routes to onBackPressed. It needs font_type to be loaded first.
     */
    private void setupActionbar()
    {
        action_bar = getSupportActionBar();
        action_bar.setDisplayHomeAsUpEnabled(true);
        action_bar.setDisplayShowHomeEnabled(true);
        action_bar.setDisplayShowTitleEnabled(false);
        action_bar.setDisplayShowCustomEnabled(true);
        action_bar.setCustomView(R.layout.actionbar_view);

        View abar = action_bar.getCustomView();

        txt_actionTitle = (TextView) abar.findViewById(R.id.action_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Search Number");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so any menu item is reported as handled even though only
        // home is acted on.
        return true;
    }


    /**
     * Creates the dialog if the field is null, then shows it with an empty message.
     */
    public void showProgressBar()
    {
        if (mCustomProgressDialog != null)
        {
            mCustomProgressDialog.show("");
        } else
        {
            mCustomProgressDialog = new CustomProgressDialog(SearchNumberActivity.this);
            mCustomProgressDialog.show("");
        }
    }

    public void dismissProgressBar()
    {
        // Does nothing when the dialog field is null.
        if (mCustomProgressDialog != null)
        {
            mCustomProgressDialog.dismiss("");
        }
    }

    //End Region


    //region Handler

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so the ad state follows changes to the saved flags or to
        // connectivity made while the activity was in the background.
        AdMobConsent();
    }

    /**
     * Order of checks: ads removed, then connectivity, then EEA user, then saved consent. Any
     * branch that does not load an ad hides the ad layout, except the consent process. Being
     * online shows it again.
     */
    private void AdMobConsent()
    {
        //check the user has removed ad or not
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            //check the net connection is off or on


            if (LittlePrincessClass.isOnline(SearchNumberActivity.this))
            {
                // Shown again here because an earlier resume may have hidden it while offline.
                findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
                //internet is on
                if (FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    // if the user is from EEA continent
                    //Check the key ADS_CONSENT_SET
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {
                        //Consent is set, request ads
                        LoadAd();
                    } else
                    {
                        //Consent is not set
                        // Show the Consent Process
                        LittlePrincessClass.DoConsentProcess(SearchNumberActivity.this, search_number_activity);
                    }
                } else
                {
                    //if the user is from non EEA continent, request ad
                    //Not showing Consent Form, no need to agree user.
                    LoadAd();
                }

            } else
            {
                //no internet, not showing ad View
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(RelativeLayout.GONE);
            }
        } else
        {
            //remove_ads is true. not show ad
            //not showing ad View
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(RelativeLayout.GONE);
        }
    }

    private void LoadAd()
    {
        try
        {
            // The extras bundle is built on every call but attached only in the non-personalized
            // branch.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");


            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
            {
                //request non-personalized ads
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build(); //with extra bundle
            } else
            {
                banner_adRequest = new AdRequest.Builder()
                        .build(); //without extra bundle
            }
            // The banner is looked up on each call, and a fresh request is loaded into it.
            ad_mob_banner_view = (AdView) findViewById(R.id.banner_ad);
            ad_mob_banner_view.loadAd(banner_adRequest);

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //End Region

    //region Asynk Task

    GetSearchDetailTask get_search_detail_task;

    /**
     * Queries the local database for search_no and passes the result to data_handler as message 0
     * (match or no match) or 1 (error).
     */
    public class GetSearchDetailTask extends AsyncTask<String, Void, String>
    {

        /**
         * Runs on the UI thread before the query, so the dialog is showing while doInBackground
         * works.
         */
        protected void onPreExecute()
        {

            showProgressBar();

        }

        public String doInBackground(String... arg)
        {

            try
            {
                // Reset first, so a query with no rows leaves empty names and mono at 0, which the
                // handler reads as not found.
                operator_name = "";
                state_name = "";
                mono = 0;


                // Queried with search_no, so the lookup depends only on the 3- or 4-digit prefix,
                // not on the full number.
                Cursor cursor = sqlite_adapter.GetSearchResultByMobileno(search_no);
                startManagingCursor(cursor);
                // With several rows, each pass overwrites the fields, so the last row's values are
                // the ones displayed.
                if (cursor.moveToFirst())
                {
                    do
                    {
                        mono = cursor.getInt(cursor.getColumnIndex("mobilenumber"));
                        operator_name = cursor.getString(cursor.getColumnIndex("operatorname"));
                        state_name = cursor.getString(cursor.getColumnIndex("statename"));
                        icon_value = cursor.getInt(cursor.getColumnIndex("iconval"));

                        latitude = cursor.getString(cursor.getColumnIndex("lat"));
                        longitude = cursor.getString(cursor.getColumnIndex("lang"));

                    } while (cursor.moveToNext());
                }

                // A non-zero mobilenumber from a row is taken as a match. Without one, message 0
                // still goes to the handler, which then shows "not found".
                if (mono != 0)
                {
                    //a matching record was found
                    data_handler.sendMessage(data_handler.obtainMessage(0));
                    dismissProgressBar();
                }
                else
                {
                    data_handler.sendMessage(data_handler.obtainMessage(0));
                }

            } catch (Exception ex)
            {
                ex.printStackTrace();
                // Message 1 only hides the progress dialog; the result panel keeps whatever it
                // showed before.
                data_handler.sendMessage(data_handler.obtainMessage(1));
            }
            return null;
        }

        /**
         * Empty because results reach the UI through data_handler messages, not through the return
         * value, which is always null.
         */
        @Override
        protected void onPostExecute(String result)
        {
        }
    }

    //End Region

    //region HANDLER

    private Handler data_handler = new Handler()
    {

        // The Handler is created with the activity on the main thread, so its messages run there
        // and may touch views.
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {

                case 0:
                    Log.e(TAG, "Get Details success...");

                    // Re-read from the spinner so the country shown matches the current selection.
                    selectedCountry = getResources().getStringArray(R.array.country_array)[spinner_country.getSelectedItemPosition()];

                    // A result counts as found only when the query filled both operatorname and
                    // statename.
                    if (operator_name.length() > 0 && state_name.length() > 0)
                    {
                        rel_call_search_details.setVisibility(View.VISIBLE);

                        if (selectedCountry.equals("PAKISTAN"))
                        {
                            // Cuts search_no to the first two digits, the form LoadOperatorIcon
                            // compares. Example: 3451234567 gives 34, which sets Telenor and
                            // Pakistan.
                            search_no = mobile_no.substring(0, 2).trim();
                            if (search_no.equals("30"))
                            {
                                // Mobilink
                                operator_name = "Mobilink";
                                state_name = "Pakistan";
                            } else if (search_no.equals("31"))
                            {
                                // Zong
                                operator_name = "ZONG";
                                state_name = "Pakistan";
                            } else if (search_no.equals("32"))
                            {
                                // Warid
                                operator_name = "Warid";
                                state_name = "Pakistan";
                            } else if (search_no.equals("33"))
                            {
                                // Ufone
                                operator_name = "Ufone";
                                state_name = "Pakistan";
                            } else if (search_no.equals("34"))
                            {
                                // Telenor
                                operator_name = "Telenor";
                                state_name = "Pakistan";
                            } else if (search_no.equals("35"))
                            {
                                // SCOM
                                operator_name = "SCOM";
                                state_name = "Pakistan";
                            }
                        }
                        // Called before the name is set on txt_operator_name, so a name that
                        // LoadOperatorIcon substitutes is the one displayed.
                        LoadOperatorIcon();
                        txt_operator_name.setText(operator_name);
                        txt_state_name.setText(state_name);
                        txt_country_name.setText(selectedCountry);
                        // Depends on the latitude and longitude filled by the background query.
                        showMap();

                    } else
                    {
                        rel_call_search_details.setVisibility(View.GONE);

                        // Marks the form as failed and clears the field; setSelection with the new
                        // length 0 puts the cursor at the start.
                        final_cancel = true;
                        et_mobile_no.setError("Phone number not found.");
                        et_mobile_no.setText("");
                        et_mobile_no.setSelection(et_mobile_no.getText().length());
                        final_focusView = et_mobile_no;
                    }
                    // Runs on both found and not-found paths, so the contact name refreshes either
                    // way; the map moves only for a found number.
                    getContactName();
                    dismissProgressBar();
                    break;
                // Sent by doInBackground when the query throws.
                case 1:
                    dismissProgressBar();
                    break;
                // Handled like 1: only the progress dialog is dismissed.
                case 99:
                    dismissProgressBar();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed finishes the activity by default; BackScreen then applies the slide
        // animation.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen()
    {
        finish();
        // Placed right after finish so the slide animation applies to this exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    //End Region

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the database opened in setview; clearing the static reference stops it from
        // holding the destroyed activity.
        sqlite_adapter.close();
        search_number_activity = null;
    }
}
