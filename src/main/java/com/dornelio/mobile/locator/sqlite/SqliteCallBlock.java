/*
 * Stores blocked phone numbers and a log of blocked calls in one SQLite database with two tables,
 * call_block and call_log. A caller builds the object with a Context, then calls open, openToRead
 * or openToWrite. These create the SQLiteHelper and keep a database handle in sqLiteDatabase, so
 * the data methods need one of them to run first or they hit a null field. The helper creates both
 * tables when the database file is first made. Insert methods write ContentValues rows, list
 * methods read whole tables into data objects, and delete methods remove rows by id, by name or
 * all at once.
 */
package com.dornelio.mobile.locator.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dornelio.mobile.locator.classes.BlockedCallLogsData;
import com.dornelio.mobile.locator.classes.BlockedNumbersData;

import java.util.ArrayList;
import java.util.List;

public class SqliteCallBlock {

	
	/**
	 * Passed to SQLiteOpenHelper, which calls onUpgrade when this is higher than the version
	 * stored in the existing file.
	 */
	public static final int DATABASE_VERSION = 1;

	public static final String DATABASE_NAME = "mobilelocator.db";

	private Context context;

	private SQLiteHelper sqLiteHelper;

	/**
	 * Shared handle used by the insert and delete methods; the list and check methods reassign it
	 * to the readable database.
	 */
	private SQLiteDatabase sqLiteDatabase;

	// Table name

	public static final String CALL_BLOCK_TABLE = "call_block";
	public static final String CALL_LOG_TABLE = "call_log";

	// Keys ( Column names)
	public static final String KEY_CALL_BLOCK_ROW_ID = "row_id";
	public static final String KEY_CALL_BLOCK_PERSON_NAME = "person_name";
	public static final String KEY_CALL_BLOCK_PHONE_NUMBER = "phone_number";
	
	/**
	 * Both tables use the same row_id column name.
	 */
	public static final String KEY_CALL_LOG_ROW_ID = "row_id";
	public static final String KEY_CALL_LOG_CONTACT_NAME = "contact_name";
	public static final String KEY_CALL_LOG_CONTACT_NUMBER = "contact_number";
	public static final String KEY_CALL_LOG_TIME = "call_time";

	/**
	 * Each row holds one blocked contact; row_id is assigned by SQLite on insert and is the id
	 * that deleteBlockedno_byID takes.
	 */
	private static final String CREATE_CALL_BLOCK_TABLE =

	"create table " + CALL_BLOCK_TABLE+" ("
			+ KEY_CALL_BLOCK_ROW_ID + " integer primary key autoincrement, "			
			+ KEY_CALL_BLOCK_PERSON_NAME + " varchar(200), "
			+ KEY_CALL_BLOCK_PHONE_NUMBER + " varchar(50)"			
			+ ");";

	/**
	 * call_time is stored as text, so its format is whatever the caller passes to
	 * InsertBlockCallLogs.
	 */
	private static final String CREATE_CALL_LOG_TABLE =

		"create table " + CALL_LOG_TABLE+" ("
			+ KEY_CALL_LOG_ROW_ID + " integer primary key autoincrement, "			
			+ KEY_CALL_LOG_CONTACT_NAME + " varchar(200), "
			+ KEY_CALL_LOG_CONTACT_NUMBER + " varchar(50),"			
			+KEY_CALL_LOG_TIME  + " varchar(50)"
			+ ");";
	
	

	/**
	 * Inner class, so each helper is tied to an enclosing SqliteCallBlock instance.
	 */
	public class SQLiteHelper extends SQLiteOpenHelper {

		public SQLiteHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			// The name, factory and version arguments are not used; the helper always opens
			// DATABASE_NAME at DATABASE_VERSION with the default cursor factory.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// Runs only when the database file is first created, so both tables appear together.
			db.execSQL(CREATE_CALL_BLOCK_TABLE);
			db.execSQL(CREATE_CALL_LOG_TABLE);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

	public SqliteCallBlock(Context context) {
		this.context = context;
		

	}
	
	
	
	
	/**
	 * Makes a new helper on each call and opens the database for writing; returning this allows
	 * chaining such as new SqliteCallBlock(ctx).open().
	 */
	public SqliteCallBlock open() throws SQLException {
		sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null,DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();

		return this;
	}
	
	public SqliteCallBlock openToRead() throws SQLException {
		sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();

		return this;
	}
	/**
	 * Same steps as open.
	 */
	public SqliteCallBlock openToWrite() throws SQLException {
		sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();

		return this;
	}

	/**
	 * Throws NullPointerException if no open method has run, since sqLiteHelper is still null.
	 */
	public void close() {
		sqLiteHelper.close();

	}
	/**
	 * Scratch reference for getBlockedNumberList; a new object is made for each row, so list
	 * entries are distinct.
	 */
	BlockedNumbersData blocked_numbers_data;
	/**
	 * Returns the new row_id; insertOrThrow throws SQLException on failure instead of returning
	 * -1. Duplicates are not checked here, CheckNumberExist does that.
	 */
	public long InsertContactForBlock(String person_name, String phone_number)
	{
		ContentValues contentValues = new ContentValues();

		contentValues.put(KEY_CALL_BLOCK_PERSON_NAME, person_name);	
		contentValues.put(KEY_CALL_BLOCK_PHONE_NUMBER, phone_number);

		return sqLiteDatabase.insertOrThrow(CALL_BLOCK_TABLE, null, contentValues);
	}
	
	
	/**
	 * Reads every call_block row into a BlockedNumbersData and returns them in table order in a
	 * raw List.
	 */
	public List getBlockedNumberList() {	
			
			List block_list = new ArrayList();		
			sqLiteDatabase=sqLiteHelper.getReadableDatabase();
		
			String sql = "SELECT * FROM "+ CALL_BLOCK_TABLE;
			Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
			if (cursor != null) 
			{
				// An empty table skips the loop and only logs, so the returned list stays empty.
				if(cursor. getCount()>0) 
				{
					if (cursor.moveToFirst()) {
						do {
							blocked_numbers_data=new BlockedNumbersData();
							blocked_numbers_data.row_id = cursor .getInt(cursor .getColumnIndex(KEY_CALL_BLOCK_ROW_ID));							
							blocked_numbers_data.contact_name=cursor.getString(cursor.getColumnIndex(KEY_CALL_BLOCK_PERSON_NAME));
							blocked_numbers_data.contact_no=cursor.getString(cursor.getColumnIndex(KEY_CALL_BLOCK_PHONE_NUMBER));
							block_list.add(blocked_numbers_data);
							}
						while (cursor.moveToNext());
					}
					
				} 
				else
				{
					Log.e("Cursor ::","Cursor null...");
				}
				cursor.close();
		}
			return block_list;
	}
	
	/**
	 * Deletes the call_block row whose row_id equals the id; an unknown id deletes nothing.
	 */
	public void deleteBlockedno_byID(int no_value)
	{		
		String sql="row_id="+no_value;		
		sqLiteDatabase.delete(CALL_BLOCK_TABLE, sql,null);
	
		
	}
	
	/**
	 * Compares the stored text exactly, so "0123" and "+44123" count as different numbers; returns
	 * true if at least one row matches.
	 */
	public boolean CheckNumberExist(String phone_number)
	{
		boolean flag=false;
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();		

		String sql = "SELECT * FROM " + CALL_BLOCK_TABLE +" WHERE "+KEY_CALL_BLOCK_PHONE_NUMBER+"=?";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] { String.valueOf(phone_number) });
		
		if (cursor != null) 
		{
			if (cursor.getCount() == 0)
			{
				
			} else 
			{
				flag = true;
				
			}		
			cursor.close();
		} 
		
		return flag;
	}
	
	/**
	 * Scratch reference for getBlockedCallLogsList, replaced by a new object for each row.
	 */
	BlockedCallLogsData blocked_callogs_data;
	/**
	 * Unlike InsertContactForBlock this uses insert, which returns -1 instead of throwing when the
	 * row cannot be written.
	 */
	public long InsertBlockCallLogs(String contact_name, String contact_number, String call_time)
	{
		ContentValues contentValues = new ContentValues();

		contentValues.put(KEY_CALL_LOG_CONTACT_NAME, contact_name);	
		contentValues.put(KEY_CALL_LOG_CONTACT_NUMBER, contact_number);
		contentValues.put(KEY_CALL_LOG_TIME, call_time);

		return sqLiteDatabase.insert(CALL_LOG_TABLE, null, contentValues);
	}
	
	/**
	 * Same loop as getBlockedNumberList, also copying call_time into time.
	 */
	public List getBlockedCallLogsList() 
	{	
			List block_callog_list = new ArrayList();		
			sqLiteDatabase=sqLiteHelper.getReadableDatabase();		
			String sql = "SELECT * FROM "+ CALL_LOG_TABLE;
			Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
			if (cursor != null) 
			{
				if(cursor. getCount()>0) 
				{
					if (cursor.moveToFirst()) {
						do {
							blocked_callogs_data=new BlockedCallLogsData();
							blocked_callogs_data.row_id = cursor.getInt(cursor.getColumnIndex(KEY_CALL_LOG_ROW_ID));							
							blocked_callogs_data.contact_name=cursor.getString(cursor.getColumnIndex(KEY_CALL_LOG_CONTACT_NAME));
							blocked_callogs_data.contact_no=cursor.getString(cursor.getColumnIndex(KEY_CALL_LOG_CONTACT_NUMBER));
							blocked_callogs_data.time=cursor.getString(cursor.getColumnIndex(KEY_CALL_LOG_TIME));
							block_callog_list.add(blocked_callogs_data);
							}
						while (cursor.moveToNext());
					}
					
				} 
				else
				{
					Log.e("Cursor ::","Cursor null...");
				}
				cursor.close();
		}
			return block_callog_list;
	}
	
	
	
	/**
	 * Removes every call_log row, leaving the table itself and the call_block rows in place.
	 */
	public void deleteAllBlockedCalllogs()
	{		
		String sql="delete from "+CALL_LOG_TABLE;		
		sqLiteDatabase.execSQL(sql);			
	}
	
	/**
	 * Deletes every log row whose contact_name equals name exactly, so all calls logged under that
	 * name go at once.
	 */
	public void deleteBlockedCalllogs_byName(String name)
	{		
		String sql="contact_name=?";		
		sqLiteDatabase.delete(CALL_LOG_TABLE, sql, new String[] { String.valueOf(name) });			
	}
	
}
