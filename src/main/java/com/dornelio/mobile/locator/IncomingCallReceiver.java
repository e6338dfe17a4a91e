/*
 * Handles a broadcast that carries an incoming phone number and shows a custom toast naming the
 * caller's contact, operator and state. onReceive reads two settings, opens both databases and
 * cleans the number into two copies. One copy, contact_no, is cut to ten digits for the
 * block-table check; the other, mobile_no, feeds getCallDetails. getCallDetails builds the toast
 * view and takes an operator prefix into search_no, then SearchProcess looks that prefix up in
 * sqlite_adapter and calls LoadOperatorIcon and showToast. All steps share state through instance
 * fields, and the databases must stay open until getCallDetails returns.
 */
package com.dornelio.mobile.locator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornelio.mobile.locator.classes.MobileNoFinderData;
import com.dornelio.mobile.locator.sqlite.SQLiteAdapter;
import com.dornelio.mobile.locator.sqlite.SqliteCallBlock;

import java.util.ArrayList;

public class IncomingCallReceiver extends BroadcastReceiver {

	Context mContext;

	String mobile_no, contact_name;
	boolean is_call_from_pak;

	/**
	 * Static, so every instance shares it; getCallDetails loads it again from assets on each
	 * broadcast and applies it to the four text views.
	 */
	public static Typeface font_type;
	String state_name = "", operator_name = "";
	int mono, icon_value;
	String latitude, longitude;


	/**
	 * incoming_calls holds the user's notify setting and is_number_block whether the normalized
	 * number is in the block table; SearchProcess shows the toast only when the first is true and
	 * the second false.
	 */
	boolean incoming_calls, is_number_block;
	Toast imageToast, custom_toast;
	View toast_layout;
	TextView txt_toast_message, txt_contact_name, txt_operator_name, txt_state_name, txt_country_name;
	LinearLayout lin_toast_layout;
	RelativeLayout custom_toast_main_layout;
	ImageView img_operator, img_operator_icon;
	LayoutInflater toast_layout_inflater;
	String notification_position_value;
	ArrayList<MobileNoFinderData> array_search;
	SQLiteAdapter sqlite_adapter;
	SqliteCallBlock sqlite_call_block;
	/**
	 * search_no starts as the three- or four-character operator prefix chosen in getCallDetails,
	 * and SearchProcess later cuts it to two characters for the code checks.
	 */
	String search_no, contact_no, final_mobile_no;
	Thread thread;
	/**
	 * Milliseconds; passed to the CountDownTimer in showToast as its total run time.
	 */
	int toast_show_time = 3000;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {

			mContext = context;

			// Both settings are read once per broadcast and kept in fields, since getCallDetails
			// and SearchProcess use them later.
			incoming_calls = SettingActivity.getIncomingCallNotify(
					LittlePrincessHelper.incoming_call_notify_key, mContext);

			notification_position_value = SettingActivity
					.getNotificationPosition(
							LittlePrincessHelper.notification_position_key,
							mContext);

			// Both databases stay open through getCallDetails and its calls, which query
			// sqlite_adapter; they are closed only after it returns.
			sqlite_adapter = new SQLiteAdapter(mContext);
			sqlite_adapter.openToRead();

			sqlite_call_block = new SqliteCallBlock(mContext);
			sqlite_call_block.openToRead();


			contact_name = "";

			// A missing extra makes trim throw, and the catch below then ends the broadcast with
			// nothing shown. Star and hash are removed so only digits, spaces and a plus sign
			// remain.
			mobile_no = intent.getStringExtra("incoming_number").trim();
			if (mobile_no.contains("*") || mobile_no.contains("#")) {
				mobile_no = mobile_no.replace("*", "");
				mobile_no = mobile_no.replace("#", "");
			}


			// A second copy is taken so contact_no can be normalized for the block check while
			// mobile_no keeps its form for the prefix search.
			contact_no = intent.getStringExtra("incoming_number").trim();
			if (contact_no.contains("*") || contact_no.contains("#")) {
				contact_no = contact_no.replace("*", "");
				contact_no = contact_no.replace("#", "");
			}

			// PhoneLookup matches the number against saved contacts; the first row's display name
			// is kept, and contact_name stays empty when no contact matches.
			Uri lookupUri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(mobile_no));

			Cursor rs = mContext.getContentResolver().query(lookupUri,
					new String[]{ContactsContract.Contacts.DISPLAY_NAME},
					mobile_no, null, null);

			if (rs.moveToFirst()) {
				contact_name = rs
						.getString(rs
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			}
			rs.close();


			// Spaces are removed only from contact_no, so the fixed-offset substrings below count
			// digits alone.
			contact_no = contact_no.replaceAll("\\s+", "");

			// Each branch keeps the ten characters after its prefix. contains is used, so a code
			// is matched anywhere in the string and branch order decides ties. Example:
			// "+923001234567" matches "+92" and becomes "3001234567"; "09876543210" fails the 91,
			// 92, 1 and 001 tests, matches the leading "0" and becomes "9876543210". An input
			// shorter than a cut's end throws and is handled by the catch.
			if (contact_no.contains("+91")) {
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
				contact_no = contact_no.substring(1, 11);
			} else if (contact_no.substring(0, 1).contains("+")) {
				contact_no = contact_no.substring(1, 11);
			} else {

				contact_no = contact_no.substring(0, 10);
			}

			// The block table is queried with the ten-digit form, so numbers written with or
			// without a country code look up the same entry.
			is_number_block = sqlite_call_block
					.CheckNumberExist(contact_no);

			final_mobile_no = "";

			// Keeps the last ten characters of the raw number, or an empty string when it is
			// shorter than ten.
			if (mobile_no.length() >= 10) {

				final_mobile_no = mobile_no.substring(mobile_no.length() - 10);

			}

			// getCallDetails and everything it calls run synchronously here, so the databases are
			// still open; an exception before the close calls skips both of them.
			getCallDetails();
			sqlite_adapter.close();
			sqlite_call_block.close();

		} catch (Exception e) {
			e.printStackTrace();
			contact_name = "";
		}
	}

	private void getCallDetails() {

		// The toast view is built fresh on each call; it starts hidden and SearchProcess makes it
		// visible only when a match is found.
		font_type = Typeface.createFromAsset(mContext.getAssets(),
				LittlePrincessHelper.roboto_font_path);

		toast_layout_inflater = LayoutInflater.from(mContext);
		toast_layout = toast_layout_inflater.inflate(R.layout.customtoast,
				null);

		toast_layout.setVisibility(View.GONE);

		custom_toast_main_layout = (RelativeLayout) toast_layout
				.findViewById(R.id.custom_toast_layout);
		img_operator = (ImageView) toast_layout
				.findViewById(R.id.toast_operator_icon);

		txt_contact_name = (TextView) toast_layout
				.findViewById(R.id.toast_txt_contact_name);

		txt_operator_name = (TextView) toast_layout
				.findViewById(R.id.toast_txt_operator_name);
		txt_state_name = (TextView) toast_layout
				.findViewById(R.id.toast_txt_state_name);
		txt_country_name = (TextView) toast_layout
				.findViewById(R.id.toast_txt_country_name);

		txt_contact_name.setVisibility(View.GONE);

		txt_contact_name.setTypeface(font_type);
		txt_operator_name.setTypeface(font_type);
		txt_state_name.setTypeface(font_type);
		txt_country_name.setTypeface(font_type);

		custom_toast = new Toast(mContext);

		// "0" places the toast at the top, "1" at the vertical center and "2" at the bottom, each
		// stretched to full width; any other value keeps the toast's default placement.
		if (notification_position_value.equals("0")) {
			custom_toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);

		} else if (notification_position_value.equals("1")) {
			custom_toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, 0, 0);
		}

		if (notification_position_value.equals("2")) {
			custom_toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		}
		custom_toast.setView(toast_layout);

		// The name row is always shown; with no contact match it reads "Unknown".
		if (contact_name.length() > 0) {
			txt_contact_name.setVisibility(View.VISIBLE);
			txt_contact_name.setText(contact_name);
		} else {

			txt_contact_name.setVisibility(View.VISIBLE);
			contact_name = "Unknown";

			txt_contact_name.setText(contact_name);

		}

		// search_no becomes the operator prefix after the country or trunk code: four characters
		// for the 91 and leading-zero forms, three for the 1, 001 and 92 forms. Example:
		// "+919876543210" gives "9876" and "+923001234567" gives "300". mobile_no still holds any
		// spaces, so these offsets count them too.
		if (mobile_no.contains("+91")) {
			is_call_from_pak = false;
			search_no = mobile_no.substring(3, 7);

		} else if (mobile_no.contains("+1")) {

			is_call_from_pak = false;
			search_no = mobile_no.substring(2, 5);
		} else if (mobile_no.contains("+001")) {

			is_call_from_pak = false;
			search_no = mobile_no.substring(4, 7);
		} else if (mobile_no.contains("+92")) {

			is_call_from_pak = true;

			search_no = mobile_no.substring(3, 6);

		} else if (mobile_no.length() == 10) {
			// A ten-digit number has no country or trunk prefix to strip.
			search_no = mobile_no.substring(0, 4);

		} else if (mobile_no.substring(0, 2).contains("91")) {
			is_call_from_pak = false;
			search_no = mobile_no.substring(2, 6);

		} else if (mobile_no.substring(0, 2).contains("92")) {
			is_call_from_pak = true;
			search_no = mobile_no.substring(2, 5);

		} else if (mobile_no.substring(0, 1).contains("1")) {
			is_call_from_pak = false;
			search_no = mobile_no.substring(1, 4);

		} else if (mobile_no.substring(0, 3).contains("001")) {
			is_call_from_pak = false;
			search_no = mobile_no.substring(3, 6);

		} else if (mobile_no.substring(0, 1).contains("0")) {
			is_call_from_pak = false;
			search_no = mobile_no.substring(1, 5);

		} else if (mobile_no.substring(0, 1).contains("+")) {
			is_call_from_pak = false;
			search_no = mobile_no.substring(1, 5);

		} else {
			search_no = mobile_no.substring(0, 4);
		}

		SearchProcess();

	}

	private void SearchProcess() {
		try {

			operator_name = "";
			state_name = "";

			// With several matching rows, each loop pass overwrites the fields, so the last row's
			// values are the ones used.
			array_search = (ArrayList<MobileNoFinderData>) sqlite_adapter
					.getSearchNumberDetails(search_no);

			if (array_search != null && array_search.size() > 0) {

				for (int i = 0; i < array_search.size(); i++) {

					mono = array_search.get(i).mobile_no;
					operator_name = array_search.get(i).operator_name.trim();
					state_name = array_search.get(i).state_name.trim();
					icon_value = array_search.get(i).icon_value;
					latitude = array_search.get(i).latitude.trim();
					longitude = array_search.get(i).longitude.trim();

				}

			}
			// Both names must be non-empty for a match; otherwise the layout stays hidden and an
			// error toast is shown instead.
			if (operator_name.length() > 0 && state_name.length() > 0) {

				toast_layout.setVisibility(View.VISIBLE);
				is_call_from_pak = true;
				// search_no is cut to its own first two characters, without the country code or
				// leading zero, before LoadOperatorIcon runs, because that method's fallback
				// branches compare this new value. Codes "30" to "35" also override the operator
				// and state names.
				search_no = search_no.substring(0, 2).trim();

				// Example: "+923001234567" gives prefix "300", cut to "30", so the labels read
				// Mobilink and Pakistan whatever the database returned.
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

				// Runs before the labels are set, so any operator name LoadOperatorIcon assigns is
				// the one shown.
				LoadOperatorIcon();

				txt_operator_name.setText(operator_name);
				txt_state_name.setText(state_name);

				// The toast appears only when incoming-call notification is on and the number is
				// absent from the block table; otherwise the labels are filled but no toast is
				// shown.
				if (incoming_calls == true) {
					if (is_number_block == false) {
						showToast();
					} else {
						Log.e("Call Block receiver :", "Call not blocked...");
					}
				}

			} else {

				toast_layout.setVisibility(View.GONE);
				LittlePrincessClass.ShowErrorToast(mContext,
						"Phone number not found!");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showToast() {
		try {

			// Re-show the toast every second so it stays visible for toast_show_time.
			CountDownTimer mCounter = new CountDownTimer(toast_show_time, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					if (custom_toast != null) {
						custom_toast.show();
					}
				}

				@Override
				public void onFinish() {
					if (custom_toast != null) {
						custom_toast.show();
					}
				}
			};
			// Any exception while creating or starting the timer is discarded, leaving no toast
			// and no log entry.
			mCounter.start();

		} catch (Exception e) {
		}
	}

	private void LoadOperatorIcon() {

		// Stays null for icon values 14 and 20, so setImageBitmap then clears the icon.
		Bitmap decodedByte = null;

		// Values 1 to 24 pick a fixed drawable from the database row. The two-character search_no
		// codes are tried only when icon_value is outside that range, and anything left over falls
		// to default_operator.
		if (icon_value == 1) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.aircel);
		} else if (icon_value == 2) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.airtel);
		} else if (icon_value == 3) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.bsnlcdma);
		} else if (icon_value == 4) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.bsnlgsm);
		} else if (icon_value == 5) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.videoconmobile);
		} else if (icon_value == 6) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.mtnldolphin);
		} else if (icon_value == 7) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.etisalatindia);
		} else if (icon_value == 8) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.idea);
		} else if (icon_value == 9) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.loopmobile);
		} else if (icon_value == 10) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.mtsindia);
		} else if (icon_value == 11) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.pingcdma);
		} else if (icon_value == 12) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.reliancemobilecdma);
		} else if (icon_value == 13) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.reliancemobilegsm);
        } else if (icon_value == 14) {
			// No icon for this operator.
		} else if (icon_value == 15) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.stel);
		} else if (icon_value == 16) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.ttewntyfour);
		} else if (icon_value == 17) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.tatadocomo);
		} else if (icon_value == 18) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.tataindicom);
		} else if (icon_value == 19) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.uninor);
        } else if (icon_value == 20) {
			// No icon for this operator.
		} else if (icon_value == 21) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.virginmobilegsm);
		} else if (icon_value == 22) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.vodafone);
		} else if (icon_value == 23) {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.datacom);
		} else if (icon_value == 24) {

            decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.reliancejio);
		} else if (search_no.equals("30")) {
			operator_name = "Mobilink";

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.moblink);

		} else if (search_no.equals("31")) {

			operator_name = "ZONG";

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.zong);

		} else if (search_no.equals("32")) {

			operator_name = "Warid";

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.warid);

		} else if (search_no.equals("33")) {

			operator_name = "Ufone";

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.ufone);

		} else if (search_no.equals("34")) {

			operator_name = "Telenor";

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.telenor);

		} else if (search_no.equals("35")) {

			operator_name = "SCOM";

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.scom);
		} else {

			decodedByte = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.default_operator);
		}

		img_operator.setImageBitmap(decodedByte);

	}

}
