/*
 * Shows blocked contacts and blocked call logs as two action-bar tabs that are kept in step with a
 * ViewPager, with a banner ad whose display depends on stored flags. onCreate runs setview, which
 * inflates the layout, loads the font, opens the SqliteCallBlock database, styles the custom
 * action-bar title and then builds the tabs. The tab listener and the page listener each move the
 * other control and rename the title, so a swipe or a tap leaves tab, page and title on the same
 * index. onResume re-evaluates the ad on every return, and onDestroy closes the database and
 * clears the static activity reference.
 */
package com.dornelio.mobile.locator;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dornelio.mobile.locator.classes.BlockedNumbersData;
import com.dornelio.mobile.locator.sqlite.SqliteCallBlock;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class CallBlockActivity extends AppCompatActivity {
	protected int PICK_CONTACT = 1;
	Typeface font_type;
	RelativeLayout rel_add_contact;
	AdView ad_mob_banner_view;
	AdRequest banner_adRequest;
	RelativeLayout rel_ad_layout;
	/**
	 * Static handle to the live instance, set in setview, passed to the consent process and reset
	 * to null in onDestroy.
	 */
	public static Activity call_block_activity;
	ListView call_block_numbers_list;
	SqliteCallBlock sqlite_call_block;
    TextView txt_no_data,txt_actionTitle;

	private CustomProgressDialog mCustomProgressDialog;
	Bundle save_instance_state;

	public final static String TAG= "CallBlockActivity";
	ArrayList<BlockedNumbersData> array_blocked_numbers = new ArrayList<BlockedNumbersData>();

	ActionBar actionBar;
	ActionBar.Tab tab;
	ViewPager pager;
	PagerTabStrip pageTabStrip;
	/**
	 * Last tab index chosen through the tab listener; it starts at 0, so the pager first opens on
	 * the blocked-contacts page.
	 */
	int tab_position=0;
	ViewPager mPager;
	ViewPagerAdapter viewpageradapter;
	FragmentManager fragment_manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            save_instance_state = savedInstanceState;

            setview();
    }

    private void setview() {

            // Any exception during setup is printed and swallowed, so the activity stays on screen
            // with whatever had been built before the failure.
            try{    
                setContentView(R.layout.activity_call_block);

                call_block_activity = CallBlockActivity.this;

                // The font has to be loaded before setupActionbar, which applies it to the title
                // view.
                font_type = Typeface.createFromAsset(getAssets() ,LittlePrincessHelper.roboto_font_path);
                call_block_numbers_list = (ListView)findViewById(R.id.callblock_listview);
                rel_add_contact = (RelativeLayout)findViewById(R.id.callblock_add_layout);

                //Custom Progress Dialog
                mCustomProgressDialog = new CustomProgressDialog(this);

                txt_no_data = (TextView)findViewById(R.id.callblock_txt_no_data);

                sqlite_call_block = new SqliteCallBlock(this);
                // The database stays open for the activity's lifetime and is closed in onDestroy.
                sqlite_call_block.open();

                //To add all of the tabs, you need to use the newTab()
                //method of the action bar.
                //
                //We will then need to set two properties on the tab,
                //the tab title text and the TabListener.
                //
                //The TabListener will be notified when a tab is
                //selected, unselected and reselected.
                setupActionbar();

                //Counter Update
                LittlePrincessHelper.call_block_counter++;

                // Runs after setupActionbar because the tab code uses both actionBar and
                // txt_actionTitle.
                setActionbarTab();

            }catch (Exception e) {
                e.printStackTrace();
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
          // This title only holds until a tab is selected, when it becomes the name of that tab.
          txt_actionTitle.setText("Call Block");
    }

    private void setActionbarTab() {

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	    
	    mPager = (ViewPager) findViewById(R.id.callblock_pager);
        fragment_manager = getSupportFragmentManager();

        
        /** Defining a listener for pageChange */
        ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                
                // Selecting a different tab fires onTabSelected, which sets the pager to the page
                // already shown, so the two listeners do not keep calling each other.
                actionBar.setSelectedNavigationItem(position);
                
                if(position == 0){
                	txt_actionTitle.setText("Blocked Contacts");
                }else if(position == 1){
                	txt_actionTitle.setText("Blocked Call Logs");
                }
           }
        };
        /** Setting the pageChange listner to the viewPager */
        mPager.setOnPageChangeListener(pageChangeListener);

        viewpageradapter = new ViewPagerAdapter(fragment_manager);
            
        mPager.setAdapter(viewpageradapter);

    

        /** Defining tab listener */
        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabReselected(android.support.v7.app.ActionBar.Tab tab,
                    FragmentTransaction ft) {
            }

            @Override
            public void onTabSelected(android.support.v7.app.ActionBar.Tab tab,
                    FragmentTransaction ft) {
            	// Tab index and page index match, so tab 1 shows page 1 and sets the title to
            	// "Blocked Call Logs".
            	mPager.setCurrentItem(tab.getPosition());
            	tab_position = tab.getPosition();
            	if(tab_position == 0){
                	txt_actionTitle.setText("Blocked Contacts");
            	}else if(tab_position == 1){
            		txt_actionTitle.setText("Blocked Call Logs");
            	}
            }

            @Override
            public void onTabUnselected(android.support.v7.app.ActionBar.Tab tab,
                    FragmentTransaction ft) {
            }
        };
        
        tab = actionBar.newTab().setText("Blocked Contacts").setTabListener(tabListener);
        // Adding the first tab to an empty tab bar selects it, which runs onTabSelected with
        // position 0.
        actionBar.addTab(tab);
        
        tab = actionBar.newTab().setText("Blocked Call Logs").setTabListener(tabListener);        
        actionBar.addTab(tab);
        // tab_position is 0 here unless a tab selection has already changed it.
        mPager.setCurrentItem(tab_position);

 

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up (home) button is handled, yet true is returned for every item, so no item
        // falls through to the default handling.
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
        
        AdMobConsent();

    }

    /**
     * The banner is hidden when ads are removed or the device is offline. EEA users without stored
     * consent go through the consent process instead of getting an ad. Being online shows the
     * banner layout again.
     */
    private void AdMobConsent() {

		// With ads removed, or when the device is offline, the ad layout is hidden and no request
		// is made.
		if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
	    {

	        if(LittlePrincessClass.isOnline(this))
	        {
	            findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
	            // EEA users get an ad only once consent has been stored; otherwise the consent
	            // flow runs with this activity.
	            if(FastSave.getInstance().getBoolean("EEA_USER"))
	            {
	                if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
	                    LoadAd();
	                else
	                    LittlePrincessClass.DoConsentProcess(CallBlockActivity.this,call_block_activity);

	            }
	            else
	                LoadAd();

	        }else{
	            rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
	            rel_ad_layout.setVisibility(View.GONE);
	        }
		}else{
	        rel_ad_layout = (RelativeLayout)findViewById(R.id.ad_layout);
	        rel_ad_layout.setVisibility(View.GONE);
	    }

	}

    private void LoadAd(){
		
    	try {
    		
    		
    		Bundle extras = new Bundle();
    		// The "npa" extra asks AdMob for non-personalized ads, and it is only attached when
    		// SHOW_NON_PERSONALIZE_ADS is set.
    		extras.putString("npa", "1");

    		if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){
    			
    			banner_adRequest = new AdRequest.Builder()
	    		.addNetworkExtrasBundle(AdMobAdapter.class, extras)
	    		.build();	
    		}else{
    			
    			banner_adRequest = new AdRequest.Builder().build();
    			
    		}
		
    		ad_mob_banner_view = (AdView)findViewById(R.id.banner_ad);
		
			// A new request is made on every onResume while the device is online and the ad is
			// shown.
			ad_mob_banner_view.loadAd(banner_adRequest);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}

    @Override
    public void onBackPressed() {
            super.onBackPressed();
            // Both the system back key and the up button reach this point, so both leave with the
            // slide-left/slide-right transition instead of the default one.
            BackScreen();
    }

	private void BackScreen(){
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in setview.
        sqlite_call_block.close();
        // Clearing the static field keeps it from pointing at a destroyed activity.
        call_block_activity = null;
    }
}
