/*
 * Presents a preference screen for call notifications and the notification position, and mirrors
 * each change into a second set of keys in the default SharedPreferences. Static getters and
 * setters handle that mirroring and accept any Context. onCreate reads the mirrored values to set
 * the two switches, and onSharedPreferenceChanged copies a switch or list value back whenever one
 * of the screen's own keys changes. Each onResume decides whether to show a banner and preload an
 * interstitial, based on stored flags, connectivity and consent. Leaving goes through
 * onBackPressed, which shows a loaded interstitial and finishes when it closes, or finishes at
 * once.
 */
package com.dornelio.mobile.locator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,Preference.OnPreferenceClickListener
{
    private static final String TAG = "Settings";
    ImageView img_back;
    TextView txt_header;
    Typeface font_type;

    //Preferences
    ThemedListPreference pref_notification_position;

    SwitchPreference pref_switch_incoming, pref_switch_outgoing;

    /**
     * Keys of the preference widgets from the settings XML. The listener compares changed keys
     * against these, while the stored copies live under the LittlePrincessHelper keys.
     */
    String rb_incoming_call_key ="incoming_calls";
    String rb_outgoing_call_key ="outgoing_calls";
    String rb_notification_position_key ="notification_position";

    /**
     * Last known values, refreshed in onCreate from the mirrored keys and in the listener from the
     * widgets.
     */
    boolean incoming_calls,outgoing_calls;
    String notification_position_value;

    /**
     * Static handle on the live instance, set in onCreate, cleared in onDestroy, and handed to the
     * consent process.
     */
    public static Activity setting_activity;

    /**
     * Rebuilt by LoadAd on each resume; ad_mob_interstitial stays null until LoadAd has run once
     * in this instance.
     */
    AdView ad_mob_banner_view;
    AdRequest banner_adRequest,interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;
    RelativeLayout rel_ad_layout;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is added, so this comes ahead of
        // the preference and layout setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The hierarchy has to be attached before findPreference is used below, or those lookups
        // find nothing.
        addPreferencesFromResource(R.xml.setting);
        // Set before the content view, so its views are inflated with this theme.
        setTheme(R.style.PreferenceTheme);
        setContentView(R.layout.activity_setting);

        setting_activity=SettingActivity.this;
        font_type= Typeface.createFromAsset(getAssets(), LittlePrincessHelper.roboto_font_path);

        getListView().setSelector(R.drawable.setting_list_row_selector);

        // From here on, every commit to the default preferences is delivered to
        // onSharedPreferenceChanged, including the mirrored writes made by the static setters.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        
        img_back= (ImageView) findViewById(R.id.setting_img_back);
        txt_header= (TextView) findViewById(R.id.setting_txt_header);

        txt_header.setTypeface(font_type);
        txt_header.setText("Settings");

        // A value never stored reads as true for both switches and "0" for the position, so a
        // fresh install starts with both notifications on.
        incoming_calls=SettingActivity.getIncomingCallNotify(LittlePrincessHelper.incoming_call_notify_key,SettingActivity.this);
        outgoing_calls=SettingActivity.getOutgoingCallNotify(LittlePrincessHelper.outgoing_call_notify_key,SettingActivity.this);
        notification_position_value=SettingActivity.getNotificationPosition(LittlePrincessHelper.notification_position_key,SettingActivity.this);

        pref_switch_incoming = (SwitchPreference) findPreference(rb_incoming_call_key);
        pref_switch_outgoing = (SwitchPreference) findPreference(rb_outgoing_call_key);
        pref_notification_position = (ThemedListPreference) findPreference(rb_notification_position_key);

        // The switches take the mirrored value rather than their own key, so they show whatever
        // was last saved under the helper keys.
        if(incoming_calls){
            pref_switch_incoming.setChecked(true);
        }
        else{
            pref_switch_incoming.setChecked(false);
        }

        if(outgoing_calls){
            pref_switch_outgoing.setChecked(true);
        }
        else{
            pref_switch_outgoing.setChecked(false);
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // The new state is read from the widget, not from the sharedPreferences argument. For
        // example, turning the incoming switch off fires this with "incoming_calls", isChecked is
        // false, and false is committed under the helper key.
        if(key.equals(rb_incoming_call_key))
        {
            Log.e("Incoming call ::",String.valueOf(pref_switch_incoming.isChecked()));

            if (pref_switch_incoming.isChecked()) {
                incoming_calls = true;
            }
            else if (!pref_switch_incoming.isChecked())
            {
                incoming_calls = false;
            }

           SettingActivity.setIncomingCallNotify(LittlePrincessHelper.incoming_call_notify_key,incoming_calls,SettingActivity.this);

        }

        if(key.equals(rb_outgoing_call_key))
        {
            Log.e("Outgoing call ::",String.valueOf(pref_switch_outgoing.isChecked()));

            if (pref_switch_outgoing.isChecked()) {
                outgoing_calls = true;
            }
            else if (!pref_switch_outgoing.isChecked())
            {
                outgoing_calls = false;
            }

            SettingActivity.setOutgoingCallNotify(LittlePrincessHelper.outgoing_call_notify_key,outgoing_calls,SettingActivity.this);

        }

        if(key.equals(rb_notification_position_key))
        {
            // The list value is the stored string of the selected entry, so the mirrored key holds
            // the same string, "0" when nothing was chosen.
            notification_position_value= pref_notification_position.getValue();

            SettingActivity.setNotificationPosition(LittlePrincessHelper.notification_position_key,notification_position_value,SettingActivity.this);
        }

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning false reports the click as unhandled, so default preference handling goes on.
        return false;
    }

    //Set Incoming Call Notify
    public static void setIncomingCallNotify(String key, Boolean value,Context context) {
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    //Get Incoming Call Notify
    public static boolean getIncomingCallNotify(String key,Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // true is the result when the key was never written.
        return preference.getBoolean(key, true);
    }

    //Set Outgoing Call Notify
    public static void setOutgoingCallNotify(String key, Boolean value,Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    //Get Outgoing Call Notify
    public static boolean getOutgoingCallNotify(String key,Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        return preference.getBoolean(key, true);
    }

    //Set Notification Position
    public static void setNotificationPosition(String key, String value,Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    //Get Notification Position
    public static String getNotificationPosition(String key,Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // "0" is returned when no position has been saved.
        return preference.getString(key,"0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen reloads the banner and builds a fresh
        // interstitial when ads are allowed.
        AdMobConsent();
    }

    /*-------------------- Google Ads --------------------*/

    private void AdMobConsent()
    {
        // REMOVE_ADS is checked first, then connectivity, then EEA consent. The ad area is hidden
        // when ads are removed or the device is offline, and shown again online.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if(LittlePrincessClass.isOnline(SettingActivity.this))
            {
                findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
                if(FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {
                        LoadAd();
                    }
                    else
                    {
                        // Without saved consent, no ad is requested in this pass; if LoadAd never
                        // ran, back navigation finishes directly.
                        LittlePrincessClass.DoConsentProcess(SettingActivity.this,setting_activity);
                    }
                }
                else
                {
                    LoadAd();
                }
            }
            else
            {
                // Offline, the ad area is collapsed and nothing is loaded.
                rel_ad_layout=(RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }
        else
        {
            rel_ad_layout=(RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }

    }

    private void LoadAd()
    {
        try
        {
            Bundle extras = new Bundle();
            // This extras bundle is attached to both requests only when SHOW_NON_PERSONALIZE_ADS
            // is set; otherwise plain requests are built.
            extras.putString("npa", "1");

            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
            {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                banner_adRequest = new AdRequest.Builder()
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            ad_mob_banner_view=(AdView) findViewById(R.id.banner_ad);
            ad_mob_banner_view.loadAd(banner_adRequest);

            // A new interstitial replaces any earlier one each time this runs. It loads in the
            // background, and isLoaded stays false until it is ready.
            ad_mob_interstitial=new InterstitialAd(SettingActivity.this);
            ad_mob_interstitial.setAdUnitId(LittlePrincessHelper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad is what completes the back navigation started by
                    // ShowInterstitialAd.
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }
            });
        }
        catch (Exception ex)
        {
            // A failure here leaves the ad fields as they were, and back navigation still works
            // through the null or not-loaded path.
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // With ads removed, the screen closes at once; otherwise BackScreen runs after the ad.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            ShowInterstitialAd();
        }
        else
        {
            BackScreen();
        }
    }

    private void ShowInterstitialAd()
    {
        // Null means LoadAd never ran, for example while offline or with consent pending. Not
        // loaded means the load is pending or failed. In both cases the screen closes without an
        // ad.
        if(ad_mob_interstitial!=null)
        {
            if(ad_mob_interstitial.isLoaded())
            {
                ad_mob_interstitial.show();
            }
            else
            {
                BackScreen();
            }
        }
        else
        {
            BackScreen();
        }
    }

    private void BackScreen()
    {
        finish();
        // Called right after finish so the exit uses the slide animations instead of the default
        // transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cleared so the destroyed instance can no longer be reached through the static field.
        setting_activity = null;
    }
}
