/*
 * Fills a list with ISD rows, each showing a code and a country name from an ISDCountryClass
 * record in the caller's list. The typeface and inflater are set once in the constructor. getView
 * inflates isd_detail_row only when no row is recycled, caches its two text views in a ViewHolder
 * kept as the row tag, then binds the trimmed code and country.
 */
package com.dornelio.mobile.locator.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornelio.mobile.locator.LittlePrincessHelper;
import com.dornelio.mobile.locator.R;
import com.dornelio.mobile.locator.classes.ISDCountryClass;

import java.util.ArrayList;

public class ISDDetailsAdapter extends BaseAdapter {
	/**
	 * Points at the caller's list after construction; getCount and getItem read it directly, so it
	 * must not be null.
	 */
	private ArrayList<ISDCountryClass> array_class = new ArrayList<ISDCountryClass>();
	private Context context;
	private ISDCountryClass class_data;
	public LayoutInflater mInflater;
	Typeface font_type;

	public ISDDetailsAdapter(Context context, int resource,
			ArrayList<ISDCountryClass> objects) {
		// A thrown exception is printed and construction carries on.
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

	public class ViewHolder {
		public TextView txt_isd_code, txt_country_name;
	}

	@Override
	public int getCount() {
		return array_class.size();
	}

	@Override
	public ISDCountryClass getItem(int position) {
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
		// A recycled row already carries the holder set as its tag below.
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = mInflater.inflate(R.layout.isd_detail_row, null);
			holder.txt_isd_code = (TextView) rowView
					.findViewById(R.id.isd_row_txt_isd_code);
			holder.txt_country_name = (TextView) rowView
					.findViewById(R.id.isd_row_txt_country_name);
			rowView.setTag(holder);
		} else
			holder = (ViewHolder) rowView.getTag();
		class_data = getItem(position);
		// Both strings are trimmed, so neither may be null; " 44 " displays as "44".
		String isd_code = class_data.isd_code.trim();
		String country = class_data.country.trim();
		holder.txt_isd_code.setTypeface(font_type);
		holder.txt_country_name.setTypeface(font_type);
		holder.txt_isd_code.setText(isd_code);
		holder.txt_country_name.setText(country);
		return rowView;
	}
}
