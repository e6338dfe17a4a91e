package com.dornelio.mobile.locator;

import com.dornelio.mobile.locator.classes.ContactsClass;

import java.util.ArrayList;

/**
 * Values shared by the screens: asset paths, ad unit ids, preference keys, screen counters and the
 * lists that one screen publishes for another.
 */
public class LittlePrincessHelper
{
    //Fonts (assets)
    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";
    public static String aller_font_path = "fonts/Aller_Rg.ttf";

    //Ad units
    public static String ad_mob_native_ad_id = "native_ad_unit";
    public static String ad_mob_interstitial_id = "interstitial_ad_unit";

    // True until StartActivity's permission request is answered; Back on StartActivity sets it
    // again.
    public static boolean is_ad_closed = true;

    // Preference keys read by the call receivers. They differ from the keys of xml/setting, and
    // SettingActivity copies each change across.
    public static String info_dialog_show_key = "info_dialog_show";
    public static String incoming_call_notify_key = "incoming_call_notify";
    public static String outgoing_call_notify_key = "outgoing_call_notify";
    public static String notification_position_key = "notification_position_value";

    //Screen counters
    public static int contacts_counter = 0;
    public static int call_block_counter = 0;
    public static int std_code_counter = 0;
    public static int isd_code_counter = 0;

    //Suggestions published by STDCodesActivity and ISDCodesActivity
    public static String[] cities_array = new String[0];
    public static String[] std_codes_array = new String[0];
    public static String[] country_array = new String[0];
    public static String[] isd_codes_array = new String[0];

    public static ArrayList<ContactsClass> array_contacts_search = new ArrayList<>();
}
