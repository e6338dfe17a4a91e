/*
 * Fills a list with call-log rows from a caller-supplied list of CallLogsClass records, each row
 * showing name, number, date, duration, operator, state and two bitmaps. The constructor loads one
 * typeface and the inflater once. getView either inflates a new row and caches its child views in
 * a ViewHolder set as the row's tag, or reuses a recycled row and its holder, then binds the
 * record at that position. Record values pass through shared instance fields that keep only the
 * row bound last.
 */
package com.dornelio.mobile.locator.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelio.mobile.locator.LittlePrincessHelper;
import com.dornelio.mobile.locator.R;
import com.dornelio.mobile.locator.classes.CallLogsClass;

import java.util.ArrayList;

public class CallLogsAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list, so the adapter reads that same list
	 * and sees the caller's later changes; it must not be null, since getCount calls size on it.
	 */
	private ArrayList<CallLogsClass> array_class = new ArrayList<CallLogsClass>();
	private Context context;
	private CallLogsClass class_data;
	public LayoutInflater mInflater;
	Typeface font_type;
	/**
	 * These fields are overwritten on every getView call and hold only the last bound row's
	 * values.
	 */
	String contact_name, contact_number, state_name;
	String operator_name, call_type, call_date, call_duration;
	Bitmap user_image, call_type_image;

	public CallLogsAdapter(Context context, int resource,
			ArrayList<CallLogsClass> objects) {
		// Any exception is printed and swallowed, so construction still returns and fields not yet
		// assigned stay null.
		try {
			this.context = context;
			this.array_class = objects;
			font_type = Typeface.createFromAsset(context.getAssets(),
					LittlePrincessHelper.roboto_font_path);
			mInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the child views looked up once at inflation, so binding a recycled row skips
	 * findViewById.
	 */
	public class ViewHolder {
		public TextView txt_contact_name, txt_contact_number, txt_call_date,
				txt_call_duration, txt_operator_name, txt_state_name;
		public ImageView img_user, img_call_type;
	}

	@Override
	public int getCount() {
		return array_class.size();
	}

	@Override
	public CallLogsClass getItem(int position) {
		return array_class.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View rowView = convertView;
		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// attached as the tag; otherwise that tag is read back.
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = mInflater.inflate(R.layout.call_logs_row, null);
			holder.txt_contact_name = (TextView) rowView
					.findViewById(R.id.calllog_row_txt_name);
			holder.txt_contact_number = (TextView) rowView
					.findViewById(R.id.calllog_row_txt_phone_no);
			holder.txt_call_date = (TextView) rowView
					.findViewById(R.id.calllog_row_txt_call_date_time);
			holder.txt_call_duration = (TextView) rowView
					.findViewById(R.id.calllog_row_txt_call_duration);
			holder.txt_operator_name = (TextView) rowView
					.findViewById(R.id.calllog_row_txt_operator_name);
			holder.txt_state_name = (TextView) rowView
					.findViewById(R.id.calllog_row_txt_state_name);
			holder.img_user = (ImageView) rowView
					.findViewById(R.id.calllog_row_operator_icon);
			holder.img_call_type = (ImageView) rowView
					.findViewById(R.id.calllog_row_img_call_type);
			rowView.setTag(holder);
		} else
			holder = (ViewHolder) rowView.getTag();
		class_data = getItem(position);
		// trim is called on each string field, so none may be null; "  Home " shows as "Home".
		contact_name = class_data.contact_name.trim();
		contact_number = class_data.contact_number.trim();
		call_type = class_data.call_type.trim();
		call_type_image = class_data.call_type_image;
		call_date = class_data.call_date.trim();
		call_duration = class_data.call_duration.trim();
		operator_name = class_data.operator_name.trim();
		state_name = class_data.state_name.trim();
		user_image = class_data.contact_image;
		holder.txt_contact_name.setTypeface(font_type);
		holder.txt_contact_number.setTypeface(font_type);
		holder.txt_call_date.setTypeface(font_type);
		holder.txt_call_duration.setTypeface(font_type);
		holder.txt_operator_name.setTypeface(font_type);
		holder.txt_state_name.setTypeface(font_type);
		holder.txt_contact_name.setText(contact_name);
		holder.txt_contact_number.setText(contact_number);
		holder.txt_call_date.setText(call_date);
		holder.txt_call_duration.setText(call_duration);
		holder.txt_operator_name.setText(operator_name);
		holder.txt_state_name.setText(state_name);
		holder.img_call_type.setImageBitmap(call_type_image);
		holder.img_user.setImageBitmap(user_image);
		return rowView;
	}
}
