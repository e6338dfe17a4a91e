/*
 * Runs the STD code lookup screen. It loads the city list from the SQLite adapter and puts the
 * trimmed names and codes on LittlePrincessHelper, where the two pager pages read their
 * suggestions. It then keeps those pages, two action bar tabs and the title in step. On each
 * resume it shows, hides or sends the banner ad through consent, and on destroy it closes the
 * database.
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
import com.dornelio.mobile.locator.classes.CityClass;
import com.dornelio.mobile.locator.sqlite.SQLiteAdapter;

import java.util.ArrayList;

public class STDCodesActivity extends AppCompatActivity {

    public static final String TAG = "STDCodesActivity";
    /**
     * Last tab index chosen; starting at 0 makes the pager open on the city page.
     */
    int tab_position = 0;

    /**
     * Static handle on the live instance, set in setview and cleared in onDestroy; the consent
     * flow receives it.
     */
    public static Activity std_code_activity;
    ViewPager mPager;
    STDViewPagerAdapter viewpageradapter;
    ActionBar actionBar;
    ActionBar.Tab tab;
    FragmentManager fragment_manager;
    Typeface font_type;
    Bundle save_instance_state;
    TextView txt_actionTitle;
    ArrayList<CityClass> array_cities = new ArrayList<>();
    String[] cities_array, std_codes_array;
    CityClass city_data;
    SQLiteAdapter sqlite_adapter;
    private CustomProgressDialog mCustomProgressDialog = null;

    AdView ad_mob_banner_view;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.save_instance_state = savedInstanceState;
        setview();
    }

    /**
     * Order matters: font_type must exist before setupActionbar styles the title, actionBar and
     * txt_actionTitle must be set before setActionbarTab uses them, and FillCities must publish
     * the arrays before the pager builds the fragments that read them. Any exception is printed
     * and the remaining steps are skipped.
     */
    private void setview() {

        try {
            setContentView(R.layout.activity_std_code);
            std_code_activity = STDCodesActivity.this;
            font_type = Typeface.createFromAsset(getAssets(), LittlePrincessHelper.roboto_font_path);

            mCustomProgressDialog = new CustomProgressDialog(this);
            sqlite_adapter = new SQLiteAdapter(this);
            sqlite_adapter.openToRead();

            setupActionbar();

            FillCities();

            // Reached only when every earlier step in the try block succeeded.
            LittlePrincessHelper.std_code_counter++;
            setActionbarTab();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both arrays follow the row order of the returned list, so cities_array[i] and
     * std_codes_array[i] come from the same row; 3 rows give two arrays of length 3. With no rows
     * neither array is built and the LittlePrincessHelper fields keep their earlier values.
     */
    private void FillCities() {
        array_cities.clear();
        array_cities = (ArrayList<CityClass>) sqlite_adapter.getAllCity();

        int city_count = array_cities.size();
        if (city_count > 0) {
            cities_array = new String[array_cities.size()];
            for (int i = 0; i < array_cities.size(); i++) {
                cities_array[i] = array_cities.get(i).city.trim();
            }
            LittlePrincessHelper.cities_array = cities_array;
        }

        if (array_cities.size() > 0) {
            std_codes_array = new String[array_cities.size()];
            for (int i = 0; i < array_cities.size(); i++) {
                std_codes_array[i] = array_cities.get(i).std_code.trim();
            }
            LittlePrincessHelper.std_codes_array = std_codes_array;
        }
    }

    private void setupActionbar() {

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_view);
        txt_actionTitle = (TextView) actionBar.getCustomView().findViewById(R.id.action_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("STD Codes");
    }

    private void setActionbarTab() {

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mPager = (ViewPager) findViewById(R.id.stdcode_pager);
        fragment_manager = getSupportFragmentManager();

        // Swiping selects the tab at the same index and retitles the bar, e.g. position 1 shows
        // "Find by STD Code".
        mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                actionBar.setSelectedNavigationItem(position);

                if (position == 0) {
                    txt_actionTitle.setText("Find by City");
                } else if (position == 1) {
                    txt_actionTitle.setText("Find by STD Code");
                }
            }
        });

        viewpageradapter = new STDViewPagerAdapter(fragment_manager);
        mPager.setAdapter(viewpageradapter);

        // Tapping a tab moves the pager and records the index, so either path leaves tab, page and
        // title matching.
        ActionBar.TabListener tabListener = new ActionBar.TabListener() {

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                mPager.setCurrentItem(tab.getPosition());
                tab_position = tab.getPosition();
                if (tab_position == 0) {
                    txt_actionTitle.setText("Find by City");
                } else if (tab_position == 1) {
                    txt_actionTitle.setText("Find by STD Code");
                }
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        };

        // Tabs are added in page order, so a tab's index equals its pager position.
        tab = actionBar.newTab().setText("Find by City").setTabListener(tabListener);
        actionBar.addTab(tab);

        tab = actionBar.newTab().setText("Find by STD Code").setTabListener(tabListener);
        actionBar.addTab(tab);

        mPager.setCurrentItem(tab_position);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return true;
    }


    @Override
    protected void onResume() {
        // Re-checked on every resume, so the banner follows changes in connectivity or stored
        // flags.
        super.onResume();
        AdMobConsent();
    }

    /**
     * Hides the banner when ads are removed or the device is offline, and shows it again online.
     * EEA users without a stored consent go through the consent flow instead of loading an ad.
     * Everyone else gets a banner request.
     */
    private void AdMobConsent() {
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");
        if (remove_ads == false) {
            if (LittlePrincessClass.isOnline(this)) {
                findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);

                boolean is_eea_user = FastSave.getInstance().getBoolean("EEA_USER");
                if (is_eea_user == true) {

                    boolean ads_consent_set = FastSave.getInstance().getBoolean("ADS_CONSENT_SET");
                    if (ads_consent_set == true) {
                        LoadAd();
                    } else {
                        LittlePrincessClass.DoConsentProcess(this, std_code_activity);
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
     * The extras bundle, whose "npa" value of "1" asks the Google Mobile Ads SDK for
     * non-personalized ads, is attached only when SHOW_NON_PERSONALIZE_ADS is true; failures are
     * printed and leave the banner empty.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            boolean is_non_personlize = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS");
            if (is_non_personlize == true) {
                banner_adRequest = new AdRequest.Builder().
                        addNetworkExtrasBundle(AdMobAdapter.class, extras).
                        build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            ad_mob_banner_view = (AdView) findViewById(R.id.banner_ad);
            ad_mob_banner_view.loadAd(banner_adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * overridePendingTransition follows finish so the slide animation applies to this exit.
     */
    private void BackScreen() {
        STDCodesActivity.this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the read connection opened in setview.
        sqlite_adapter.close();
        std_code_activity = null;
    }
}
