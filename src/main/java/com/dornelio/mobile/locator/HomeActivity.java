/*
 * Runs the app's home menu, where each of six tiles asks for runtime permissions through
 * TedPermission and then opens a feature screen, with an AdMob interstitial shown first unless
 * FastSave's REMOVE_ADS flag is true. A granted tap stores its target in action_name and calls
 * ShowInterstitialAd, which either shows the interstitial loaded earlier or navigates at once. The
 * interstitial's close listener routes on the same action_name, and LoadAd then prepares a new
 * interstitial for the next tap. onResume runs the consent check, which decides whether the ad
 * area is visible and whether the interstitial and a native ad are loaded. The first launch also
 * offers a dialog that switches on caller ID notifications, remembered in default
 * SharedPreferences.
 */
package com.dornelio.mobile.locator;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

/**
 * Navigation always goes through the same action_name routing, whether the ad is shown or skipped,
 * so the destination is the same either way.
 */
public class HomeActivity extends AppCompatActivity {

    //variables
    public static Typeface roboto_font_type, aller_font_type;
    /**
     * Loaded once in setview and replayed on whichever tile is tapped, just before the permission
     * check starts.
     */
    Animation push_animation;
    /**
     * Copied from preferences in setview; true means the info dialog is shown on this launch.
     */
    boolean is_info_show;

    //native ad layout
    RelativeLayout rel_native_ad;
    //ads
    AdRequest interstitial_adRequest;
    /**
     * Stays null until LoadAd first runs. That happens only through onResume's consent check or
     * after a granted tap, and never when REMOVE_ADS is true. Each LoadAd call replaces it with a
     * new instance, and ShowInterstitialAd treats null like an ad that has not loaded.
     */
    InterstitialAd ad_mob_interstitial;
    /**
     * Rebuilt on every native load, so it always carries the non-personalized setting read at that
     * moment.
     */
    AdRequest native_ad_request;
    /**
     * Keeps the native ad currently on screen so it can be destroyed when a newer one replaces it.
     */
    UnifiedNativeAd native_ad;

    /**
     * Filled in InfoDialog each time the dialog is built; the texts are fixed strings, not
     * resources.
     */
    String info_dialog_header, info_dialog_message;
    Dialog info_dialog;
    TextView info_dialog_txt_header, info_dialog_txt_message;
    Button info_dialog_btn_activate, info_dialog_btn_cancel;
    /**
     * The only link between a tap and where the user lands after the ad. It is written just before
     * ShowInterstitialAd and read later by the close listener, so a later write before the ad
     * closes changes the destination. It starts as BACK.
     */
    String action_name = "back";

    /**
     * Both routing chains compare against these values with equalsIgnoreCase. A new screen needs a
     * constant here, a branch in each chain and a tile handler.
     */
    String BACK = "back",SEARCH_NO = "search_no", CONTACTS = "contacts",
           CALL_LOGS = "call_logs", CALL_BLOCK = "call_block", STD_CODE = "std_codes",
           ISD_CODE = "isd_codes";
    /**
     * Set in setupActionbar; its custom view holds the title text.
     */
    ActionBar actionBar;
    TextView txt_actionTitle;
    /**
     * Not referenced by the logging in this class, which uses its own tag strings.
     */
    String TAG = "HomeActivity ::";

    //home activity
    public static Activity home_activity;

    //controls
    RelativeLayout rel_search_no, rel_contacts, rel_call_logs, rel_call_block, rel_std_codes,
            rel_isd_codes;

    /**
     * All setup is delegated to setview; nothing is restored from savedInstanceState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //set view
        setview();
    }

    //set view
    private void setview() {
        // Any exception in the setup below is only printed, so a failure part way leaves the
        // screen with whatever listeners were attached before it.
        try {
            //set content view
            setContentView(R.layout.activity_home);

            //get animations
            push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

            //assign
            home_activity = this;

            //set font type
            roboto_font_type = Typeface.createFromAsset(getAssets(), LittlePrincessHelper.roboto_font_path);
            // Fonts must exist before setupActionbar and InfoDialog run, because both apply
            // roboto_font_type; calling them earlier would set a null typeface.
            aller_font_type = Typeface.createFromAsset(getAssets(), LittlePrincessHelper.aller_font_path);

            setupActionbar();


            //get views
            rel_search_no = findViewById(R.id.home_searchno_layout);
            rel_contacts = findViewById(R.id.home_contacts_layout);
            rel_call_logs = findViewById(R.id.home_calllog_layout);
            rel_call_block = findViewById(R.id.home_callblock_layout);
            rel_std_codes = findViewById(R.id.home_stdcode_layout);
            rel_isd_codes = findViewById(R.id.home_isdcode_layout);

            // On first launch nothing is stored, so the default true shows the dialog. It keeps
            // appearing until Activate stores false.
            is_info_show = getIsInfoShow(LittlePrincessHelper.info_dialog_show_key, HomeActivity.this);

            if (is_info_show)
            {
                InfoDialog();
            }
            //on click
            rel_search_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //push animation
                    v.startAnimation(push_animation);

                    //set screen

                    TedPermission.with(HomeActivity.this)
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                            .setPermissionListener(new PermissionListener() {
                                // Runs only once all three permissions are granted. With ads
                                // removed it navigates directly; otherwise ShowInterstitialAd runs
                                // before LoadAd so it can show the ad loaded earlier, since a new
                                // instance would not be loaded yet and the tap would skip the ad.
                                @Override
                                public void onPermissionGranted() {

                                    // this is for ad
                                    action_name = SEARCH_NO;
                                    //show ad
                                    if(FastSave.getInstance().getBoolean("REMOVE_ADS")){
                                        // Only the search tile asks for location permissions; the
                                        // other five tiles ask for storage, contacts and phone.
                                        SearchNumberScreen();
                                    }else {
                                        // Example: the previous ad is loaded, so it shows and the
                                        // search screen opens when it is closed; with no ad ready,
                                        // the screen opens here straight away.
                                        ShowInterstitialAd();
                                        // Replaces ad_mob_interstitial with a new instance; the ad
                                        // already on screen keeps its own listener and still
                                        // routes on action_name when closed.
                                        LoadAd();
                                    }


                                }

                                // A refusal leaves the user on the home screen, and action_name
                                // keeps its previous value.
                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                }
                            })
                            .check();

                }
            });

            //on click
            rel_contacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //push animation
                    v.startAnimation(push_animation);


                    //set screen
                    TedPermission.with(HomeActivity.this)
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)
                            .setPermissionListener(new PermissionListener() {
                                // Same flow as the search tile, with CONTACTS as the target read
                                // by both routing chains.
                                @Override
                                public void onPermissionGranted() {

                                    // this is for ad
                                    action_name = CONTACTS;
                                    //show ad
                                    if(FastSave.getInstance().getBoolean("REMOVE_ADS")){
                                        // Direct path with ads removed; no interstitial is created
                                        // or loaded on this path.
                                        ContactsScreen();
                                    }else {
                                        ShowInterstitialAd();
                                        LoadAd();
                                    }


                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                                }
                            })
                            .check();

                }
            });

            //on click
            rel_call_logs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //push animation
                    v.startAnimation(push_animation);


                    //set screen
                    TedPermission.with(HomeActivity.this)
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)
                            .setPermissionListener(new PermissionListener() {
                                // Call logs follow the same permission, ad and routing sequence,
                                // keyed by CALL_LOGS.
                                @Override
                                public void onPermissionGranted() {

                                    // this is for ad
                                    action_name = CALL_LOGS;
                                    //show ad
                                    if(FastSave.getInstance().getBoolean("REMOVE_ADS")){
                                        CallLogsScreen();
                                    }else {
                                        ShowInterstitialAd();
                                        LoadAd();
                                    }


                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                                }
                            })
                            .check();

                }
            });

            //on click
            rel_call_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //push animation
                    v.startAnimation(push_animation);


                    //set screen
                    TedPermission.with(HomeActivity.this)
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)
                            .setPermissionListener(new PermissionListener() {
                                // Call blocking follows the same sequence, keyed by CALL_BLOCK.
                                @Override
                                public void onPermissionGranted() {

                                    // this is for ad
                                    action_name = CALL_BLOCK;
                                    //show ad
                                    if(FastSave.getInstance().getBoolean("REMOVE_ADS")){
                                        CallBlockScreen();
                                    }else {
                                        ShowInterstitialAd();
                                        LoadAd();
                                    }


                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                                }
                            })
                            .check();

                }
            });

            //on click
            rel_std_codes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //push animation
                    v.startAnimation(push_animation);


                    //set screen

                    TedPermission.with(HomeActivity.this)
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)
                            .setPermissionListener(new PermissionListener() {
                                // STD codes ask for the same contacts and phone permissions as the
                                // other tiles before routing through STD_CODE.
                                @Override
                                public void onPermissionGranted() {

                                    // this is for ad
                                    action_name = STD_CODE;
                                    //show ad
                                    if(FastSave.getInstance().getBoolean("REMOVE_ADS")){
                                        STDCodesScreen();
                                    }else {
                                        ShowInterstitialAd();
                                        LoadAd();
                                    }


                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                                }
                            })
                            .check();

                }
            });

            //on click
            rel_isd_codes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //push animation
                    v.startAnimation(push_animation);


                    //set screen
                    TedPermission.with(HomeActivity.this)
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE)
                            .setPermissionListener(new PermissionListener() {
                                // ISD codes follow the same sequence, keyed by ISD_CODE.
                                @Override
                                public void onPermissionGranted() {

                                    // this is for ad
                                    action_name = ISD_CODE;

                                    //show ad
                                    if(FastSave.getInstance().getBoolean("REMOVE_ADS")){
                                        ISDCodesScreen();
                                    }else {
                                        ShowInterstitialAd();
                                        LoadAd();
                                    }

                                }

                                @Override
                                public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                                }
                            })
                            .check();


                }
            });

        } catch (Exception e) {
            // Swallows setup failures; the activity stays open either way.
            e.printStackTrace();
        }
    }
    //setup action bar
    private void setupActionbar()
    {
        // The custom view below replaces the standard title, so its title flags are turned off and
        // custom display is turned on.
        actionBar = getSupportActionBar();

        //set navigation for items
        actionBar.setDisplayHomeAsUpEnabled(false);
        // Home is shown but not as an up arrow, since this is the first screen.
        actionBar.setDisplayShowHomeEnabled(true);

        //set actionbar properties
        actionBar.setDisplayShowTitleEnabled(false);

        //set actionbar properties
        actionBar.setDisplayShowCustomEnabled(true);

        //set custom view
        actionBar.setCustomView(R.layout.actionbar_view);

        //assign
        txt_actionTitle = (TextView)actionBar.getCustomView().findViewById(R.id.action_title);

        //set font
        txt_actionTitle.setTypeface(roboto_font_type);

        //set text
        txt_actionTitle.setText("Call Finder");
    }

    /**
     * Builds a new dialog on each call and stores its views in fields. Both buttons write the show
     * flag before dismissing, so the choice persists across launches.
     */
    private void InfoDialog() {

        //set dialog
        info_dialog = new Dialog(this, R.style.TransparentBackground);
        //hide title
        info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set layout
        info_dialog.setContentView(R.layout.dialog_info);

        //get controls
        info_dialog_btn_activate = (Button) info_dialog.findViewById(R.id.dialog_info_btn_activate);
        // These casts assume dialog_info's widgets are a Button and TextView; any other type
        // throws ClassCastException here.
        info_dialog_btn_cancel = (Button) info_dialog.findViewById(R.id.dialog_info_btn_cancel);
        info_dialog_txt_header = (TextView) info_dialog.findViewById(R.id.dialog_info_txt_header);
        info_dialog_txt_message = (TextView) info_dialog.findViewById(R.id.dialog_info_txt_message);

        // set font
        info_dialog_btn_activate.setTypeface(roboto_font_type);
        // Reads the static roboto font, so setview must have created it first.
        info_dialog_btn_cancel.setTypeface(roboto_font_type);
        info_dialog_txt_header.setTypeface(roboto_font_type);
        info_dialog_txt_message.setTypeface(roboto_font_type);

        // The button labels and texts are set in code, so they override whatever the layout
        // declares.
        info_dialog_btn_activate.setText("Activate");
        info_dialog_btn_cancel.setText("Cancel");

        //get string
        info_dialog_header = "Information";
        info_dialog_message = "Click ACTIVATE to show caller ID information on your incoming & outgoing calling screen or you can ACTIVATE it later from settings.";

        //set text
        info_dialog_txt_header.setText(info_dialog_header);
        info_dialog_txt_message.setText(info_dialog_message);


        // Activate turns both call notifications on through SettingActivity's setters, then stores
        // false so the dialog is not shown on later launches.
        info_dialog_btn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //enable incoming and outgoing call notifications
                SettingActivity.setIncomingCallNotify(LittlePrincessHelper.incoming_call_notify_key, true, HomeActivity.this);
                SettingActivity.setOutgoingCallNotify(LittlePrincessHelper.outgoing_call_notify_key, true, HomeActivity.this);
                // Without this write the dialog would return on the next launch, because the
                // stored value defaults to true.
                HomeActivity.setIsInfoShow(LittlePrincessHelper.info_dialog_show_key, false, HomeActivity.this);

                info_dialog.dismiss();
            }
        });

        //cancel function
        info_dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing true keeps the dialog coming back on every launch until Activate is
                // pressed.
                HomeActivity.setIsInfoShow(LittlePrincessHelper.info_dialog_show_key, true, HomeActivity.this);
                info_dialog.dismiss();
            }
        });

        //show
        info_dialog.show();
    }

    //----------------------------------------------IS INFO SHOW---------------------------------------------
    public static void setIsInfoShow(String key, boolean b, Context contents) {
        // Get the instance of "Editor", which can be used to save a setting
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(contents);
        // Writes to the app's default preferences file, which getIsInfoShow reads with the same
        // key.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, b);
        // commit writes synchronously, so a read right after returns the new value.
        editor.commit();
    }
    //getISInfoShowing
    public static boolean getIsInfoShow(String key, Context contents) {

        // Callers pass LittlePrincessHelper.info_dialog_show_key; an unknown key also returns
        // true.
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(contents);
        // The default of true is what makes the dialog appear on a fresh install.
        return prefs.getBoolean(key, true);
    }

    @Override
    protected void onResume() {
        // Consent and ad loading run on every resume, so returning from a feature screen reloads
        // both the interstitial and the native ad.
        super.onResume();
        //trigger consents
        AdMobConsent();
    }

    /**
     * Three outcomes follow. With ads removed or the device offline, the ad area is hidden and
     * nothing loads. EEA users without consent go through LittlePrincessClass's consent process.
     * Everyone else gets both ads loaded.
     */
    private void AdMobConsent(){
        //Done for Consents
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            // Both hidden branches leave ad_mob_interstitial untouched; it stays null if no tap
            // has loaded one yet.
            if(LittlePrincessClass.isOnline(HomeActivity.this)){
                findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);

                // Both ads load only when both EEA_USER and ADS_CONSENT_SET are true.
                if (FastSave.getInstance().getBoolean("EEA_USER")){
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        LoadAd();
                        LoadUnifiedNativeAd();
                    }else {
                        // Gets the application context and the static activity handle; no ad is
                        // loaded on this path.
                        LittlePrincessClass.DoConsentProcess(HomeActivity.this, home_activity);
                    }
                }else {
                    LoadAd();
                    LoadUnifiedNativeAd();
                }

            }else {
                //controls
                rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
                // rel_native_ad is only assigned in these hide branches; the show branch looks the
                // layout up directly.
                rel_native_ad.setVisibility(View.GONE);
            }
        }else {
            //controls
            rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);
        }
        //Done for Consents
    }

    //load unified native ad
    private void LoadUnifiedNativeAd() {
        // The ad unit id comes from LittlePrincessHelper, and the listener below puts each loaded
        // ad into native_ad_layout.
        AdLoader.Builder builder = new AdLoader.Builder(HomeActivity.this, LittlePrincessHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Show the ad, after releasing the one it replaces.
                if (native_ad != null) {
                    // Releases the previous ad before the field is overwritten, so only one native
                    // ad is held at a time.
                    native_ad.destroy();
                }
                native_ad = unifiedNativeAd;

                FrameLayout frameLayout =
                        (FrameLayout) findViewById(R.id.native_ad_layout);
                // Inflated with a null parent and then added to the frame, so any earlier ad view
                // is removed first and exactly one view remains.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });

        // Video native ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // A failed load is only logged, so whatever ad view was showing before stays on screen.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();


        // The npa extra asks AdMob for non-personalized ads and is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        //check
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){
            //non-personalized advertising
            native_ad_request  = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }else {
            native_ad_request = new AdRequest.Builder()
                    .build();
        }

        // Loading is asynchronous; the view is built later in onUnifiedNativeAdLoaded.
        adLoader.loadAd(native_ad_request);
    }
    //populate unified native ad view
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd,
                                             UnifiedNativeAdView adView) {

        //*** Enabled Video ***//
        nativeAd.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            // Only calls super, so the end of a video changes nothing here.
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        //*** Enabled Video ***//

        View iconView = adView.findViewById(R.id.ad_app_icon);
        // native_ad_unified must contain every one of these ids, because the casts and visibility
        // calls below use them without null checks.
        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View ratingView = adView.findViewById(R.id.ad_stars);
        View priceView  = adView.findViewById(R.id.ad_price);
        View storeView  = adView.findViewById(R.id.ad_store);
        View adverView = adView.findViewById(R.id.ad_advertiser);
        View ctaView = adView.findViewById(R.id.ad_call_to_action);

        // Registering each asset view lets the native ad view map its parts to the ad's assets.
        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(ratingView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(adverView);
        adView.setCallToActionView(ctaView);

        // The media view shows the ad's main image or video, so the separate image view is hidden
        // below.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        //hide main image
        final ImageView primaryImageView = adView.findViewById(R.id.ad_image);
        // Hidden for every ad, so the main image appears only through the media view.
        primaryImageView.setVisibility(View.GONE);

        TextView headline = (TextView) headlineView;
        TextView body = (TextView) bodyView;
        Button cta = (Button) ctaView;

        // Headline, body and call to action are set without null checks, unlike the optional
        // assets below.
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        cta.setText(nativeAd.getCallToAction());

        // Optional assets use two different hides. The icon goes GONE and frees its space, while
        // price, store, rating and advertiser go INVISIBLE and keep their space.
        if (nativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        // A null price makes the view invisible; a present price is shown as text.
        if (nativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(nativeAd.getStore());
        }

        // For example, a rating of 4.5 fills four and a half stars; a null rating hides the bar
        // but keeps its space.
        if (nativeAd.getStarRating() == null) {
            ratingView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) ratingView).setRating(nativeAd.getStarRating().floatValue());
            ratingView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adverView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adverView).setText(nativeAd.getAdvertiser());
            adverView.setVisibility(View.VISIBLE);
        }

        //Default view visibility=============//
        bodyView.setVisibility(View.GONE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);
        //Default view visibility=============//

        adView.setNativeAd(nativeAd);
    }

    /**
     * Builds a new interstitial on each call and drops the reference to the previous one. The
     * listener is attached right after loadAd, so a close is still routed to the screen stored in
     * action_name. A failed load is ignored, so isLoaded stays false and ShowInterstitialAd
     * navigates without an ad.
     */
    private void LoadAd(){
        try {
            //non-personalized ads extras
            Bundle extras = new Bundle();
            // Attached only when SHOW_NON_PERSONALIZE_ADS is true, the same rule as the native
            // request.
            extras.putString("npa", "1");

            //check
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){
                //non-personalized advertising
                interstitial_adRequest  = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            // Creating the instance here, not once in onCreate, is why LoadAd runs after every
            // ShowInterstitialAd call on the tap paths.
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(LittlePrincessHelper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);

            ad_mob_interstitial.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Runs when the user closes the ad. An action_name that matches no constant
                    // leaves the user on the home screen.
                    if (action_name.equalsIgnoreCase(BACK))
                    {
                        // After a back press the close finishes this activity, so the ad stands
                        // between the press and leaving.
                        BackScreen();
                    }
                    else if (action_name.equalsIgnoreCase(ISD_CODE))
                    {
                        ISDCodesScreen();
                    }
                    else if (action_name.equalsIgnoreCase(STD_CODE))
                    {
                        STDCodesScreen();
                    }
                    else if (action_name.equalsIgnoreCase(CALL_LOGS))
                    {
                        CallLogsScreen();
                    }
                    else if (action_name.equalsIgnoreCase(CALL_BLOCK))
                    {
                        CallBlockScreen();
                    }
                    else if (action_name.equalsIgnoreCase(SEARCH_NO))
                    {
                        SearchNumberScreen();
                    }
                    else if (action_name.equalsIgnoreCase(CONTACTS))
                    {
                        ContactsScreen();
                    }
                }

                // Nothing happens on failure; the next ShowInterstitialAd sees an unloaded ad and
                // navigates immediately.
                @Override
                public void onAdFailedToLoad(int i) {

                }

                @Override
                public void onAdLoaded() {


                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Lets the close handler or the fallback in ShowInterstitialAd route to BackScreen, so the
        // screen finishes only after the ad. No new interstitial is loaded on this path.
        action_name = BACK;
        // With ads removed the activity finishes at once.
        if(FastSave.getInstance().getBoolean("REMOVE_ADS")){
            BackScreen();
        }else {
            ShowInterstitialAd();
        }

    }

    //show interstitial ad
    private void ShowInterstitialAd() {
        // Three cases: no instance yet, an instance not yet loaded, and a loaded one. Only the
        // loaded case shows the ad and leaves navigation to onAdClosed; the other two run the same
        // routing at once, so a tap never waits on an ad.
        if (ad_mob_interstitial != null)
        {
            if (ad_mob_interstitial.isLoaded())
            {
                // Returns right away; navigation happens later in the close listener, not here.
                ad_mob_interstitial.show();
            }
            else
            {
                // Fallback for an instance that has not finished loading or failed to load, with
                // the same destination the close listener would pick.
                if (action_name.equalsIgnoreCase(BACK))
                {
                    BackScreen();
                }
                else if (action_name.equalsIgnoreCase(ISD_CODE))
                {
                    ISDCodesScreen();
                }

                else if (action_name.equalsIgnoreCase(STD_CODE))
                {
                    STDCodesScreen();
                }
                else if (action_name.equalsIgnoreCase(CALL_LOGS))
                {
                    CallLogsScreen();
                }
                else if (action_name.equalsIgnoreCase(CALL_BLOCK))
                {
                    CallBlockScreen();
                }
                else if (action_name.equalsIgnoreCase(SEARCH_NO))
                {
                    SearchNumberScreen();
                }
                else if (action_name.equalsIgnoreCase(CONTACTS))
                {
                    ContactsScreen();
                }

            }

        }
        else
        {
            // Reached when LoadAd has never run, for example a back press before the consent check
            // has loaded anything.
            if (action_name.equalsIgnoreCase(BACK))
            {
                BackScreen();
            }
            else if (action_name.equalsIgnoreCase(ISD_CODE))
            {
                ISDCodesScreen();
            }

            else if (action_name.equalsIgnoreCase(STD_CODE))
            {
                STDCodesScreen();
            }
            else if (action_name.equalsIgnoreCase(CALL_LOGS))
            {
                CallLogsScreen();
            }
            else if (action_name.equalsIgnoreCase(CALL_BLOCK))
            {
                CallBlockScreen();
            }
            else if (action_name.equalsIgnoreCase(SEARCH_NO))
            {
                SearchNumberScreen();
            }
            else if (action_name.equalsIgnoreCase(CONTACTS))
            {
                ContactsScreen();
            }

        }
    }

    //close home screen
    private void BackScreen() {
        // Closes home with a leftward slide, the reverse of the rightward slide used to open
        // feature screens.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    //open isd codes
    protected void ISDCodesScreen() {
        // Each feature screen opens on top of home, so leaving it returns here and onResume
        // reloads the ads.
        startActivity(new Intent(this, ISDCodesActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //open std codes
    protected void STDCodesScreen() {
        startActivity(new Intent(this, STDCodesActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //open call logs
    protected void CallLogsScreen() {
        startActivity(new Intent(this, CallLogActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //open contacts screen
    protected void ContactsScreen() {
        startActivity(new Intent(this, ContactsActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //open call block screen
    protected void CallBlockScreen() {
        startActivity(new Intent(this, CallBlockActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //open search number screen
    protected void SearchNumberScreen() {
        startActivity(new Intent(this, SearchNumberActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onDestroy() {
        // Clearing the static handle keeps a destroyed activity from staying reachable through
        // home_activity.
        super.onDestroy();
        home_activity = null;
    }
}
