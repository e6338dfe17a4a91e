/*
 * Builds and queries a read-only lookup database of number series, STD codes and ISD codes. The
 * first time the file is opened, SQLiteHelper.onCreate creates the three tables and fills them
 * line by line from the asset files; later opens reuse the stored file. Callers must call
 * openToRead before any query, because every query uses the database that call stores, and close
 * when they are done. Each query walks its cursor into a list of small data objects, closes the
 * cursor and returns the list, which is empty when no row matches.
 */
package com.dornelio.mobile.locator.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornelio.mobile.locator.classes.CityClass;
import com.dornelio.mobile.locator.classes.CountryClass;
import com.dornelio.mobile.locator.classes.ISDCountryClass;
import com.dornelio.mobile.locator.classes.MobileNoFinderData;
import com.dornelio.mobile.locator.classes.STDCityClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Read-only lookup data: number series, STD codes and ISD codes. The database has its own file,
 * filled on creation from the '|'-separated files under assets/data.
 */
public class SQLiteAdapter {

	/**
	 * onUpgrade is empty, so the asset files are read only when the database file is first
	 * created. Edits to those files do not reach a database that already exists.
	 */
	public static final int DATABASE_VERSION = 1;

	public static final String DATABASE_NAME = "mobilelocatordata.db";

	public static final String MOBILE_SERIES_TABLE = "mobile_series";
	public static final String STD_CODE_TABLE = "std_codes";
	public static final String ISD_CODE_TABLE = "isd_codes";

	/**
	 * The column lang holds the longitude; getSearchNumberDetails copies it into
	 * MobileNoFinderData.longitude.
	 */
	private static final String CREATE_MOBILE_SERIES_TABLE = "create table " + MOBILE_SERIES_TABLE
			+ " (mobilenumber integer, operatorname varchar(100), statename varchar(100), iconval integer, lat varchar(20), lang varchar(20));";
	private static final String CREATE_STD_CODE_TABLE = "create table " + STD_CODE_TABLE
			+ " (city varchar(100), std_code varchar(10));";
	private static final String CREATE_ISD_CODE_TABLE = "create table " + ISD_CODE_TABLE
			+ " (country varchar(100), isd_code varchar(10));";

	/**
	 * Used by the helper to locate the database file and by FillTable to open the assets.
	 */
	private Context context;

	private SQLiteHelper sqLiteHelper;

	private SQLiteDatabase sqLiteDatabase;

	/**
	 * An inner, non-static class, so FillTable can reach the adapter's context.
	 */
	public class SQLiteHelper extends SQLiteOpenHelper {

		public SQLiteHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The tables must exist before FillTable inserts into them, so these statements come
			// first.
			db.execSQL(CREATE_MOBILE_SERIES_TABLE);
			db.execSQL(CREATE_STD_CODE_TABLE);
			db.execSQL(CREATE_ISD_CODE_TABLE);

			FillTable(db, MOBILE_SERIES_TABLE, "data/number_series.txt",
					new String[] { "mobilenumber", "operatorname", "statename", "iconval", "lat", "lang" });
			FillTable(db, STD_CODE_TABLE, "data/std_codes.txt", new String[] { "city", "std_code" });
			FillTable(db, ISD_CODE_TABLE, "data/isd_codes.txt", new String[] { "country", "isd_code" });
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

		/**
		 * Inserts one row per line of the asset file; '#' starts a comment line.
		 */
		private void FillTable(SQLiteDatabase db, String table, String asset_path, String[] columns) {
			try {
				// Read as UTF-8, so city and country names keep their non-ASCII letters.
				BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset_path), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					// Blank lines are skipped. A comment line must start with '#' in its first
					// column; "  # note" is not skipped and would be parsed as data.
					if (line.trim().length() == 0 || line.startsWith("#")) {
						continue;
					}
					// The pipe is escaped because split takes a regex. For example, "Delhi|011"
					// gives ["Delhi", "011"]. Extra fields beyond the column list are ignored. A
					// line with fewer fields, such as "Delhi|" (split drops the trailing empty
					// field), throws ArrayIndexOutOfBoundsException at values[i].
					String[] values = line.split("\\|");
					ContentValues contentValues = new ContentValues();
					for (int i = 0; i < columns.length; i++) {
						// Every value is stored as trimmed text. SQLite's integer affinity turns
						// numeric text such as "98765" into an integer in the mobilenumber and
						// iconval columns.
						contentValues.put(columns[i], values[i].trim());
					}
					db.insert(table, null, contentValues);
				}
				reader.close();
			} catch (IOException e) {
				// A missing or unreadable asset becomes a SQLException, the type that openToRead
				// declares.
				throw new SQLException("Cannot read " + asset_path, e);
			}
		}
	}

	public SQLiteAdapter(Context context) {
		this.context = context;
	}

	public SQLiteAdapter openToRead() throws SQLException {
		// Each call makes a new helper. On the first open ever, getReadableDatabase runs onCreate,
		// which reads all three asset files before returning.
		sqLiteHelper = new SQLiteHelper(context);
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		return this;
	}

	public void close() {
		// close before openToRead throws NullPointerException, because sqLiteHelper is set only
		// there.
		sqLiteHelper.close();
	}

	public Cursor GetSearchResultByMobileno(String mobile_no) {
		// The number is bound as a parameter. Because the column has integer affinity, a numeric
		// string such as "98765" is converted before comparing and matches the stored 98765.
		return sqLiteDatabase.rawQuery("SELECT * FROM " + MOBILE_SERIES_TABLE + " WHERE mobilenumber = ?",
				new String[] { mobile_no });
	}

	public List<MobileNoFinderData> getSearchNumberDetails(String mobile_no) {
		List<MobileNoFinderData> search_list = new ArrayList<MobileNoFinderData>();
		Cursor cursor = GetSearchResultByMobileno(mobile_no);
		while (cursor.moveToNext()) {
			MobileNoFinderData data = new MobileNoFinderData();
			// Columns are looked up by name because SELECT * returns them in the create-statement
			// order, not in the order read here.
			data.mobile_no = cursor.getInt(cursor.getColumnIndex("mobilenumber"));
			data.operator_name = cursor.getString(cursor.getColumnIndex("operatorname"));
			data.state_name = cursor.getString(cursor.getColumnIndex("statename"));
			data.icon_value = cursor.getInt(cursor.getColumnIndex("iconval"));
			data.latitude = cursor.getString(cursor.getColumnIndex("lat"));
			data.longitude = cursor.getString(cursor.getColumnIndex("lang"));
			search_list.add(data);
		}
		cursor.close();
		return search_list;
	}

	public List<CityClass> getAllCity() {
		List<CityClass> city_list = new ArrayList<CityClass>();
		// The list comes back sorted by city name and holds every row of the table.
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT city, std_code FROM " + STD_CODE_TABLE + " ORDER BY city", null);
		while (cursor.moveToNext()) {
			CityClass city_data = new CityClass();
			city_data.city = cursor.getString(0);
			city_data.std_code = cursor.getString(1);
			city_list.add(city_data);
		}
		cursor.close();
		return city_list;
	}

	public List<STDCityClass> getSTDDetailByCode(String std_code) {
		return getSTDDetails("std_code = ?", std_code);
	}

	public List<STDCityClass> getSTDDetailByCity(String city) {
		// COLLATE NOCASE makes "delhi" match "Delhi", though SQLite folds only ASCII letters.
		// Lookups by code stay exact.
		return getSTDDetails("city = ? COLLATE NOCASE", city);
	}

	private List<STDCityClass> getSTDDetails(String where, String value) {
		List<STDCityClass> std_list = new ArrayList<STDCityClass>();
		// The WHERE text comes only from the two fixed strings above, and the searched value is
		// always bound. Results sort by city, so several cities sharing one code come back in name
		// order.
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT std_code, city FROM " + STD_CODE_TABLE + " WHERE " + where
				+ " ORDER BY city", new String[] { value });
		while (cursor.moveToNext()) {
			STDCityClass std_data = new STDCityClass();
			std_data.std_code = cursor.getString(0);
			std_data.city = cursor.getString(1);
			std_list.add(std_data);
		}
		cursor.close();
		return std_list;
	}

	public List<CountryClass> getAllCountry() {
		List<CountryClass> country_list = new ArrayList<CountryClass>();
		// The list comes back sorted by country name and holds every row of the table.
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT country, isd_code FROM " + ISD_CODE_TABLE + " ORDER BY country", null);
		while (cursor.moveToNext()) {
			CountryClass country_data = new CountryClass();
			country_data.country = cursor.getString(0);
			country_data.isd_code = cursor.getString(1);
			country_list.add(country_data);
		}
		cursor.close();
		return country_list;
	}

	public List<ISDCountryClass> getISDDetailByCode(String isd_code) {
		return getISDDetails("isd_code = ?", isd_code);
	}

	public List<ISDCountryClass> getISDDetailByCountry(String country) {
		return getISDDetails("country = ? COLLATE NOCASE", country);
	}

	private List<ISDCountryClass> getISDDetails(String where, String value) {
		List<ISDCountryClass> isd_list = new ArrayList<ISDCountryClass>();
		// Same pattern as getSTDDetails: a fixed WHERE text and a bound value, sorted by country.
		Cursor cursor = sqLiteDatabase.rawQuery("SELECT isd_code, country FROM " + ISD_CODE_TABLE + " WHERE " + where
				+ " ORDER BY country", new String[] { value });
		while (cursor.moveToNext()) {
			ISDCountryClass isd_data = new ISDCountryClass();
			isd_data.isd_code = cursor.getString(0);
			isd_data.country = cursor.getString(1);
			isd_list.add(isd_data);
		}
		cursor.close();
		return isd_list;
	}
}
