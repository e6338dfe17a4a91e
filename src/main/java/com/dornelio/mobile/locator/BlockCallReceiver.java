/*
 * Decides whether an incoming call should be ended. It strips the caller's number down to a local
 * ten-digit form, looks up a contact name for it and checks the number against the block list in
 * SqliteCallBlock. If the number is listed and the phone is ringing, CutCall ends the call through
 * the telephony service reached by reflection. It then logs the name, number and a time stamp
 * built by GetDateTime. onReceive opens the database before CutCall runs and closes it afterwards,
 * and the fields carry the number, name and time strings between the three methods during one
 * broadcast.
 */
package com.dornelio.mobile.locator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.dornelio.mobile.locator.sqlite.SqliteCallBlock;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BlockCallReceiver extends BroadcastReceiver {

    /**
     * Set at the start of every onReceive and used later by CutCall to reach the telephony
     * service.
     */
    Context mContext;

    String contact_no, contact_name, current_date, current_time, current_date_time, insert_date_time;

    SimpleDateFormat sdf, sdt, df;
    Date current_datetime;

    public static Typeface font_type;


    SqliteCallBlock sqlite_call_block;

    ITelephony telephonyService;
    boolean is_number_block;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            mContext = context;
            Bundle extras = intent.getExtras();


            // CutCall writes the log row through this same helper, so it must stay open until the
            // close at the end of onReceive.
            sqlite_call_block = new SqliteCallBlock(mContext);
            sqlite_call_block.openToRead();


            contact_name = "";
            // If the extra is absent, trim throws and the outer catch ends handling of this
            // broadcast.
            contact_no = intent.getStringExtra("incoming_number").trim();
            if (contact_no.contains("*") || contact_no.contains("#")) {
                contact_no = contact_no.replace("*", "");
                contact_no = contact_no.replace("#", "");
            }

            // PhoneLookup matches on the number in the URI, and the name stays empty when no
            // contact matches.
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contact_no));
            String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup.DISPLAY_NAME};
            // The number is already part of the lookup URI, so no selection clause is needed
            Cursor cur = mContext.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
            if (cur.moveToFirst()) {
                contact_name = cur.getString(cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            cur.close();

            // Whitespace is removed only after the contact lookup, so the lookup sees the number
            // with its spacing intact.
            contact_no = contact_no.replaceAll("\\s+","");

            // Strip the country code / trunk prefix to get the local number
            if (contact_no.contains("+91")) {
                // For example, "+91 98765 43210" becomes "+919876543210" (13 characters), and
                // substring(3, 13) gives "9876543210".
                contact_no = contact_no.substring(3, 13);
            } else if (contact_no.contains("+1")) {
                contact_no = contact_no.substring(2, 12);
            } else if (contact_no.contains("+001")) {
                contact_no = contact_no.substring(4, 14);
            } else if (contact_no.contains("+92")) {
                contact_no = contact_no.substring(3, 13);
            } else if (contact_no.length() <= 10) {
                // A number of ten digits or fewer has no prefix to strip and is kept whole.
            } else if (contact_no.substring(0, 2).contains("91")) {
                contact_no = contact_no.substring(2, 12);
            } else if (contact_no.substring(0, 2).contains("92")) {
                contact_no = contact_no.substring(2, 12);
            } else if (contact_no.substring(0, 1).contains("1")) {
                contact_no = contact_no.substring(1, 11);
            } else if (contact_no.substring(0, 3).contains("001")) {
                contact_no = contact_no.substring(3, 13);
            } else if (contact_no.substring(0, 1).contains("0")) {
                // For example, "09876543210" has 11 characters, starts with neither "91" nor "92"
                // nor "1" nor "001", and drops its leading zero to give "9876543210".
                contact_no = contact_no.substring(1, 11);
            } else if (contact_no.substring(0, 1).contains("+")) {
                contact_no = contact_no.substring(1, 11);
            } else {
                contact_no = contact_no.substring(0, 10);
            }


            // The lookup uses the normalized form, so a stored number matches only if it was saved
            // in the same form.
            is_number_block = sqlite_call_block.CheckNumberExist(contact_no);
            if (is_number_block) {
                Log.e("Call Block receiver :", "Call blocked...");
                // Only the ringing state ends the call. Other states for a blocked number just
                // log.
                if (extras.getString("state").equalsIgnoreCase(
                        TelephonyManager.EXTRA_STATE_RINGING)) {
                    CutCall();
                }
            } else {
                Log.e("Call Block receiver :", "Call not blocked...");
            }
            // Closed after CutCall because CutCall inserts the log row through this helper.
            sqlite_call_block.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ends the current call and records it. If any reflection step or endCall throws, the catch
     * skips the log insert.
     */
    private void CutCall() {
        TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {

            // Reach the hidden ITelephony interface through reflection to end the call
            Class class_tele = Class.forName(telephony.getClass().getName());
            // getITelephony is not public on TelephonyManager, so it is looked up by name and made
            // accessible before it is invoked.
            Method m = class_tele.getDeclaredMethod("getITelephony");

            m.setAccessible(true);
            telephonyService = (ITelephony) m.invoke(telephony);

            telephonyService.endCall();


            GetDateTime();
            // Combines the date and the 12-hour time, for example "05-03-2024 02:05 PM".
            insert_date_time = current_date + " " + current_time;
            sqlite_call_block.InsertBlockCallLogs(contact_name, contact_no, insert_date_time);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills current_date with "dd-MM-yyyy" by formatting the current time, parsing it back and
     * reformatting the date part. current_time is first set the same way and then replaced by a
     * 12-hour time with an AM/PM marker, taken from a fresh Calendar, so 14:05 becomes "02:05 PM".
     */
    private void GetDateTime() {

        try {

            Calendar cal = Calendar.getInstance();
            System.out.println("Current time => " + cal.getTime());

            df = new SimpleDateFormat("dd-MM-yyyy HH:mm aa");
            // Get the date today using Calendar object.
            current_date_time = df.format(cal.getTime());

            current_datetime = df.parse(current_date_time);


            sdf = new SimpleDateFormat("dd-MM-yyyy");
            sdt = new SimpleDateFormat("HH:mm aa");
            current_date = sdf.format(current_datetime);
            current_time = sdt.format(current_datetime);

            current_time = (String) DateFormat.format("hh:mm aaa", Calendar.getInstance().getTime());

        } catch (ParseException e) {

            e.printStackTrace();
        }
    }
}
