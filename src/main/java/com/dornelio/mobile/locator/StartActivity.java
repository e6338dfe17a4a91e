/*
 * Runs the launch screen: three buttons open the home, info and settings screens with a push
 * animation and slide transition, and when ads are not removed it schedules daily morning and
 * evening broadcasts. Each resume decides whether to show a native ad, based on stored flags for
 * ad removal, connectivity, EEA status and consent, and may show a runtime permission request. The
 * back key does not finish the activity here; it opens an exit screen or exit dialog and sets the
 * shared flag that makes the next resume ask for permissions. The static start_activity reference
 * is set in onCreate, cleared in onDestroy, and passed to the consent and exit helpers.
 */
package com.dornelio.mobile.locator;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.dornelio.mobile.locator.firebase.EveningReceiver;
import com.dornelio.mobile.locator.firebase.MorningReceiver;

import java.util.ArrayList;
import java.util.Calendar;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity
{
    /**
     * Static handle to the live instance, passed to the consent and exit helpers; it is null
     * before onCreate and after onDestroy.
     */
    public static Activity start_activity;

    /**
     * One animation object is shared by all three buttons; each click restarts it on the clicked
     * view.
     */
    Animation push_animation;
    RelativeLayout info_button;
    RelativeLayout start_btn;
    RelativeLayout setting_btn;
    RelativeLayout rel_native_ad;
    RelativeLayout rel_static_ads;
    AdRequest native_ad_request;
    /**
     * Holds the ad currently on screen so that the next loaded ad can destroy it before taking its
     * place.
     */
    UnifiedNativeAd native_ad;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        start_activity = this;

        // Initialised here so it is ready before onBackPressed can call OpenExitScreen.
        MyExitView.init(this);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        info_button = (RelativeLayout) findViewById(R.id.info_button);
        start_btn = (RelativeLayout) findViewById(R.id.start_btn);
        setting_btn = (RelativeLayout) findViewById(R.id.setting_btn);

        start_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The animation starts and the next screen is launched straight away, without
                // waiting for the animation to end.
                v.startAnimation(push_animation);

                Intent activity = new Intent(StartActivity.this, HomeActivity.class);
                startActivity(activity);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        info_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                v.startAnimation(push_animation);
                InfoScreen();
            }
        });

        setting_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                v.startAnimation(push_animation);

                Intent setting_activity = new Intent(StartActivity.this, SettingActivity.class);
                startActivity(setting_activity);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        //Call Morning & Evening Task
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            MorningTask();
            EveningTask();
        }
    }

    private void InfoScreen()
    {
        Intent i = new Intent(this, InfoActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void MorningTask()
    {
        // Builds today's 09:00:00.000 in the device time zone, then moves it to tomorrow if that
        // moment has passed: at 10:30 the first alarm is tomorrow 09:00, at 08:00 it is today
        // 09:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // if it's after 9AM schedule for next day
        if (Calendar.getInstance().after(calendar))
        {
            calendar.add(Calendar.DAY_OF_MONTH, 1); // add 1 day to calendar
        }

        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent, and setRepeating with an equal
        // PendingIntent replaces the earlier alarm, so calling this on every onCreate keeps a
        // single morning alarm instead of stacking copies.
        PendingIntent intent = PendingIntent.getBroadcast(this, 10000, new Intent(this, MorningReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm_manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes the device; INTERVAL_DAY repeats it every
        // 24 hours after the first trigger.
        alarm_manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, intent);
    }

    public void EveningTask()
    {
        // Same scheme as MorningTask with 18:00 as the target, e.g. at 19:15 the first alarm is
        // tomorrow 18:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // if it's after 6PM schedule for next day
        if (Calendar.getInstance().after(calendar))
        {
            calendar.add(Calendar.DAY_OF_MONTH, 1); // add 1 day to calendar
        }

        // Shares request code 10000 with the morning alarm, but the intents target different
        // receiver classes, so the two PendingIntents and their alarms stay separate.
        PendingIntent intent = PendingIntent.getBroadcast(this, 10000, new Intent(this, EveningReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm_manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarm_manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        //Show permission dialog
        if (LittlePrincessHelper.is_ad_closed)
        {
            Log.e("onResume:", "Ask for permissions!");

            // Runtime permission dialogs exist only from Android M, so older versions skip the
            // request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                CheckPermission();
            }
        }
        else
        {
            Log.e("onResume:", "Don't ask for permissions!");
        }

        //Show Ads
        AdMobConsent();
    }

    /**
     * Decides whether to load the native ad. If ads are removed or the device is offline, both ad
     * containers are hidden; online they are shown again. EEA users without stored consent get
     * the consent flow instead of an ad.
     */
    private void AdMobConsent()
    {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if (LittlePrincessClass.isOnline(this))
            {
                findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.static_layout).setVisibility(View.VISIBLE);
                if (FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {
                        LoadUnifiedNativeAd();
                    }
                    else
                    {
                        LittlePrincessClass.DoConsentProcess(this, start_activity);
                    }
                }
                else
                {
                    LoadUnifiedNativeAd();
                }
            }
            else
            {
                // The hidden-ad branches are the only places these two fields are assigned; the
                // visible branch looks up the same views without storing them.
                rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_native_ad.setVisibility(View.GONE);

                rel_static_ads = (RelativeLayout) findViewById(R.id.static_layout);
                rel_static_ads.setVisibility(View.GONE);
            }
        }
        else
        {
            rel_native_ad = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.GONE);

            rel_static_ads = (RelativeLayout) findViewById(R.id.static_layout);
            rel_static_ads.setVisibility(View.GONE);
        }
    }

    private void LoadUnifiedNativeAd()
    {
        // The ad unit id comes from the shared helper; the same id is passed to the exit screen in
        // onBackPressed.
        AdLoader.Builder builder = new AdLoader.Builder(this, LittlePrincessHelper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
        {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd)
            {
                // The ad it replaces is released first.
                if (native_ad != null)
                {
                    // Destroying the previous ad before replacing the reference releases its
                    // resources; without it each resume's new ad would leave the old one alive.
                    native_ad.destroy();
                }
                native_ad = unifiedNativeAd;
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.native_ad_layout);
                // Inflated with a null parent, so the view gets no layout params until it is added
                // to the frame below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clearing the frame first ensures only the newest ad view is shown.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // On failure only a log line is written; the frame keeps whatever ad view it
                // already had.
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        //Personalized, Non-Personalized Ad
        Bundle extras = new Bundle();
        // The npa=1 extra asks AdMob for non-personalized ads; the bundle is built every time but
        // attached only when that setting is on.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
        {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        else
        {
            native_ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(native_ad_request);
    }

    private void PopulateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView)
    {
        VideoController vc = nativeAd.getVideoController();
        // The callback only defers to the default behaviour, so video end triggers no extra
        // action.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks()
        {
            @Override
            public void onVideoEnd()
            {
                super.onVideoEnd();
            }
        });

        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View starView = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advertiserView = adView.findViewById(R.id.ad_advertiser);
        View actionView = adView.findViewById(R.id.ad_call_to_action);

        // Each asset view must be registered before setNativeAd is called at the end, so the SDK
        // can track clicks and impressions on them.
        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(starView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);
        adView.setCallToActionView(actionView);

        // Media is shown through the MediaView, so the plain image view is always hidden.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);
        mainImageView.setVisibility(View.GONE);

        ((TextView) headlineView).setText(nativeAd.getHeadline());
        ((TextView) bodyView).setText(nativeAd.getBody());
        ((Button) actionView).setText(nativeAd.getCallToAction());

        // The casts here and below assume the native_ad_unified layout uses these widget types; a
        // different widget type in the layout would throw ClassCastException.
        if (nativeAd.getIcon() == null)
        {
            // A missing icon uses GONE so its space collapses, while the other missing assets
            // below use INVISIBLE and keep their space.
            iconView.setVisibility(View.GONE);
        }
        else
        {
            ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null)
        {
            priceView.setVisibility(View.INVISIBLE);
        }
        else
        {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(nativeAd.getPrice());

        }
        if (nativeAd.getStore() == null)
        {
            storeView.setVisibility(View.INVISIBLE);
        }
        else
        {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null)
        {
            starView.setVisibility(View.INVISIBLE);
        }
        else
        {
            ((RatingBar) starView).setRating(nativeAd.getStarRating().floatValue());
            starView.setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null)
        {
            advertiserView.setVisibility(View.INVISIBLE);
        }
        else
        {
            ((TextView) advertiserView).setText(nativeAd.getAdvertiser());
            advertiserView.setVisibility(View.VISIBLE);
        }

        // These lines run after the null checks above and override them for body, store and
        // price, which always end up hidden. Stars and advertiser keep what the checks set.
        bodyView.setVisibility(View.GONE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);

        // Binding the ad comes last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed is not called, so the activity stays open until the exit screen or
        // dialog finishes it.
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");

        if (!remove_ads)
        {
            // The ad-based exit screen is used only when ads are enabled and the device is online;
            // offline or ad-free users get the plain exit dialog.
            if (LittlePrincessClass.isOnline(this))
            {
                MyExitView.OpenExitScreen(remove_ads, FastSave.getInstance().getBoolean("EEA_USER"),
                        FastSave.getInstance().getBoolean("ADS_CONSENT_SET"),
                        FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"),
                        LittlePrincessHelper.ad_mob_native_ad_id);
            }
            else
            {
                LittlePrincessClass.ExitDialog(this, start_activity);
            }
        }
        else
        {
            LittlePrincessClass.ExitDialog(this, start_activity);
        }

        // Set after either exit path so the next onResume asks for permissions.
        LittlePrincessHelper.is_ad_closed = true;
    }

    private void CheckPermission()
    {
        // Requests location, storage, contacts and phone-call permissions in one dialog, using the
        // application context so the request is not tied to this activity instance.
        TedPermission.with(getApplicationContext()).setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE)
                .setPermissionListener(new PermissionListener()
                {
                    @Override
                    public void onPermissionGranted()
                    {
                        Log.e("Permission:", "Permission Granted!");
                        // Granted and denied both clear the flag, so onResume does not ask again
                        // until another back press sets it.
                        LittlePrincessHelper.is_ad_closed = false;
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions)
                    {
                        Log.e("Permission:", "Permission Denied!");
                        LittlePrincessHelper.is_ad_closed = false;
                    }
                }).check();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clearing the static reference stops the helpers from reaching a destroyed activity.
        start_activity = null;
    }
}
