/*
 * Binds ContactsClass records from the caller's list into contact rows, using the same
 * contacts_row layout, view ids and binding steps as ContactAdapter. The constructor sets up the
 * typeface and inflater once. getView inflates a row only when the list offers none to recycle,
 * stores the found name, phone, operator, state and image views in a ViewHolder tagged on the row,
 * and fills them from the record at the position.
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
import com.dornelio.mobile.locator.classes.ContactsClass;

import java.util.ArrayList;

public class ContactSearchingAdapter extends BaseAdapter {
	/**
	 * After construction this is the caller's own list, not a copy held here, so getCount and
	 * getItem follow its changes; it must be non-null.
	 */
	private ArrayList<ContactsClass> array_class = new ArrayList<ContactsClass>();
	private Context context;
	private ContactsClass class_data;
	public LayoutInflater mInflater;
	Typeface font_type;

	public ContactSearchingAdapter(Context context, int resource,
			ArrayList<ContactsClass> objects) {
		// A thrown exception is printed and construction continues with whatever was assigned.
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
	 * Caches a row's child views so a recycled row is rebound without new lookups.
	 */
	public class ViewHolder {
		public TextView txt_contact_name, txt_contact_phone_no,
				txt_operator_name, txt_state_name;
		public ImageView img_user;
	}

	@Override
	public int getCount() {
		return array_class.size();
	}

	@Override
	public ContactsClass getItem(int position) {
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
		// A new row gets a fresh holder set as its tag; a recycled row supplies that tag instead.
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = mInflater.inflate(R.layout.contacts_row, null);
			holder.txt_contact_name = (TextView) rowView
					.findViewById(R.id.contact_row_txt_name);
			holder.txt_contact_phone_no = (TextView) rowView
					.findViewById(R.id.contact_row_txt_phone_no);
			holder.txt_operator_name = (TextView) rowView
					.findViewById(R.id.contact_row_txt_operator_name);
			holder.txt_state_name = (TextView) rowView
					.findViewById(R.id.contact_row_txt_state_name);
			holder.img_user = (ImageView) rowView
					.findViewById(R.id.contact_row_operator_icon);
			rowView.setTag(holder);
		} else
			holder = (ViewHolder) rowView.getTag();
		class_data = getItem(position);
		// trim needs every text field to be non-null; "  Ann " displays as "Ann".
		String contact_name = class_data.contact_name.trim();
		String contact_phone_no = class_data.contact_phone_no.trim();
		String operator_name = class_data.operator_name.trim();
		String state_name = class_data.state_name.trim();
		Bitmap user_image = class_data.contact_image;
		holder.txt_contact_name.setTypeface(font_type);
		holder.txt_contact_phone_no.setTypeface(font_type);
		holder.txt_operator_name.setTypeface(font_type);
		holder.txt_state_name.setTypeface(font_type);
		holder.txt_contact_name.setText(contact_name);
		holder.txt_contact_phone_no.setText(contact_phone_no);
		holder.txt_operator_name.setText(operator_name);
		holder.txt_state_name.setText(state_name);
		holder.img_user.setImageBitmap(user_image);
		return rowView;
	}
}
