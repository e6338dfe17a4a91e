/*
 * Hosts a two-page screen for looking up dialing codes, one page searching by country name and one
 * by code. On creation it opens an SQLite adapter for reading, loads every country row, and
 * publishes the trimmed names and codes as parallel arrays in static LittlePrincessHelper fields,
 * which the two fragments read for their autocomplete suggestions. Action bar tabs and the
 * ViewPager keep each other in step through two listeners, and both update the custom title text.
 * On every resume, flags stored in FastSave decide whether the banner area is hidden, shows a
 * loaded ad, or starts the consent process instead.
 */
package com.dornelio.mobile.locator;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dornelio.mobile.locator.classes.CountryClass;
import com.dornelio.mobile.locator.sqlite.SQLiteAdapter;

import java.util.ArrayList;

public class ISDCodesActivity extends AppCompatActivity {
    public static final String TAG = "ISDCodesActivity";
    /**
     * Static handle to the running screen, set in setview and cleared in onDestroy; AdMobConsent
     * passes it to the consent process.
     */
    public static Activity isd_code_activity;
    ActionBar actionBar;
    ISDViewPagerAdapter viewpageradapter;
    FragmentManager fragment_manager;
    Bundle save_instance_state;
    ViewPager mPager;
    ActionBar.Tab tab;
    /**
     * Position of the last tab chosen through the tab listener; it starts at 0, so the pager first
     * shows the country page.
     */
    int tab_position = 0;
    TextView txt_actionTitle;
    SQLiteAdapter sqlite_adapter;
    Typeface font_type;
    ArrayList<CountryClass> array_country = new ArrayList<>();
    String[] country_array, isd_codes_array;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    AdView ad_mob_banner_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        save_instance_state = savedInstanceState;
        setview();
    }


    private void setview() {

        try {

            // The content view must exist before setActionbarTab looks up the pager by id, and
            // setupActionbar must run first because the tab code uses actionBar and
            // txt_actionTitle.
            setContentView(R.layout.activity_isd_code);

            isd_code_activity = ISDCodesActivity.this;
            // Loaded before setupActionbar so the custom title can use this typeface.
            font_type = Typeface.createFromAsset(getAssets(), LittlePrincessHelper.roboto_font_path);

            sqlite_adapter = new SQLiteAdapter(ISDCodesActivity.this);
            // Stays open for the life of the activity and is closed in onDestroy.
            sqlite_adapter.openToRead();

            setupActionbar();

            FillCountry();

            // Static counter in a shared helper, raised by one each time this screen is built.
            LittlePrincessHelper.isd_code_counter = LittlePrincessHelper.isd_code_counter + 1;

            setActionbarTab();

        } catch (Exception e) {
            // Any failure during setup is only printed, so the screen can stay half built, for
            // example without tabs if the country query throws.
            e.printStackTrace();
        }
    }

    /**
     * Builds two arrays of the same length and row order, so index i of the names matches index i
     * of the codes; three rows give two arrays of length 3.
     */
    private void FillCountry() {
        array_country.clear();

        // The clear above only empties the old list object, because the query result replaces it
        // here; the cast expects getAllCountry to return an ArrayList.
        array_country = (ArrayList<CountryClass>) sqlite_adapter.getAllCountry();

        // The shared arrays are only replaced when at least one row came back; with zero rows the
        // static fields keep whatever they held before.
        if (array_country.size() > 0) {
            country_array = new String[array_country.size()];
            for (int i = 0; i < array_country.size(); i++) {
                country_array[i] = array_country.get(i).country.trim();
            }
            LittlePrincessHelper.country_array = country_array;
        }

        if (array_country.size() > 0) {
            isd_codes_array = new String[array_country.size()];
            for (int i = 0; i < array_country.size(); i++) {
                isd_codes_array[i] = array_country.get(i).isd_code.trim();
            }
            LittlePrincessHelper.isd_codes_array = isd_codes_array;
        }
    }

    private void setupActionbar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // The default title is turned off and this custom view is shown instead, so the page
        // listeners can change its text later.
        actionBar.setCustomView(R.layout.actionbar_view);
        txt_actionTitle = (TextView) actionBar.getCustomView().findViewById(R.id.action_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("ISD Codes");

    }

    private void setActionbarTab() {

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mPager = (ViewPager) findViewById(R.id.isdcode_pager);
        fragment_manager = getSupportFragmentManager();

        // Swiping selects the tab with the same index and picking a tab sets the pager page, so
        // indexes 0 and 1 must match both the tab order below and the adapter positions.
        ViewPager.SimpleOnPageChangeListener page_change_listener = new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Selecting the tab runs onTabSelected, which asks the pager for the page it
                // already shows and records tab_position.
                actionBar.setSelectedNavigationItem(position);
                if (position == 0) {
                    txt_actionTitle.setText("Find by Country");
                } else if (position == 1) {
                    txt_actionTitle.setText("Find by ISD Code");
                }
            }
        };

        mPager.setOnPageChangeListener(page_change_listener);
        viewpageradapter = new ISDViewPagerAdapter(fragment_manager);
        mPager.setAdapter(viewpageradapter);

        ActionBar.TabListener tabListener = new ActionBar.TabListener() {

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }

            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                mPager.setCurrentItem(tab.getPosition());
                tab_position = tab.getPosition();
                if (tab_position == 0) {
                    txt_actionTitle.setText("Find by Country");
                } else if (tab_position == 1) {
                    txt_actionTitle.setText("Find by ISD Code");
                }
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }
        };

        // The first tab added in tab mode becomes selected, which runs onTabSelected for position
        // 0 and sets the country title.
        tab = actionBar.newTab().setText("Find by Country").setTabListener(tabListener);
        actionBar.addTab(tab);

        tab = actionBar.newTab().setText("Find by ISD Code").setTabListener(tabListener);
        actionBar.addTab(tab);

        mPager.setCurrentItem(tab_position);

    }

    /**
     * Only the home/up item has an action, yet true is returned for every item, so any item is
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on each resume, so the banner follows connectivity or purchase changes that
        // happened while the screen was away.
        AdMobConsent();

    }

    /**
     * Ads are hidden if removal was bought or the device is offline, and shown again online. An
     * EEA user with no recorded consent gets the consent process instead of an ad. Everyone else
     * gets a banner.
     */
    private void AdMobConsent() {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {

            if(LittlePrincessClass.isOnline(ISDCodesActivity.this))
            {
                findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
                if(FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {
                        //Load Ad
                        LoadAd();
                    }
                    else
                    {
                        // Both arguments refer to this same activity here, since isd_code_activity
                        // was set in setview.
                        LittlePrincessClass.DoConsentProcess(ISDCodesActivity.this,isd_code_activity);
                    }
                }
                else
                {
                    //Load Ad
                    LoadAd();
                }
            }
            else
            {
                //Hide Ad
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }
        else
        {
            //Hide Ad
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The non-personalized flag bundle is always built but only attached when the stored
            // SHOW_NON_PERSONALIZE_ADS flag is true; otherwise a default request is used.
            extras.putString("npa","1");

            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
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
            // The banner view is looked up again on each call, so every resume that reaches LoadAd
            // issues a fresh request.
            ad_mob_banner_view.loadAd(banner_adRequest);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The pending transition is overridden right after finishing, so leaving the screen uses a
        // slide to the right instead of the default animation.
        BackScreen();
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the adapter opened in setview and drops the static reference so it no longer
        // points at a destroyed activity.
        sqlite_adapter.close();
        isd_code_activity = null;
    }
}
