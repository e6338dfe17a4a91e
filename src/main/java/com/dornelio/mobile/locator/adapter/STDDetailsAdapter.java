/*
 * Fills a list with STD rows, each showing a code and a city name from an STDCityClass record in
 * the caller's list. The constructor loads the typeface and the inflater once. getView inflates
 * std_detail_row only for a position with no recycled row, keeps its two text views in a
 * ViewHolder stored as the row tag, and binds the trimmed code and city.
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
import com.dornelio.mobile.locator.classes.STDCityClass;

import java.util.ArrayList;

public class STDDetailsAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list after construction, so its size and entries are read live; a null
	 * list makes getCount throw.
	 */
	private ArrayList<STDCityClass> array_class = new ArrayList<STDCityClass>();
	private Context context;
	private STDCityClass class_data;
	public LayoutInflater mInflater;
	Typeface font_type;

	public STDDetailsAdapter(Context context, int resource,
			ArrayList<STDCityClass> objects) {
		// An exception is printed and swallowed, so the adapter is still built.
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
		public TextView txt_std_code, txt_city_name;
	}

	@Override
	public int getCount() {
		return array_class.size();
	}

	@Override
	public STDCityClass getItem(int position) {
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
		// Inflation and tagging happen once per new row; recycled rows reuse the tagged holder.
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = mInflater.inflate(R.layout.std_detail_row, null);
			holder.txt_std_code = (TextView) rowView
					.findViewById(R.id.stdcity_row_txt_std_code);
			holder.txt_city_name = (TextView) rowView
					.findViewById(R.id.stdcity_row_txt_city_name);
			rowView.setTag(holder);
		} else
			holder = (ViewHolder) rowView.getTag();
		class_data = getItem(position);
		// Both fields are trimmed, so neither may be null; " 22 " shows as "22".
		String std_code = class_data.std_code.trim();
		String city = class_data.city.trim();
		holder.txt_std_code.setTypeface(font_type);
		holder.txt_city_name.setTypeface(font_type);
		holder.txt_std_code.setText(std_code);
		holder.txt_city_name.setText(city);
		return rowView;
	}
}
