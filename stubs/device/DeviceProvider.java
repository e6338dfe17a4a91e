// Stand-in for the phone's contacts and call log (a device, not rebuilt): one ContentProvider,
// backed by SQLite, that answers the queries this app makes of the com.android.contacts and
// call_log authorities and takes inserts so a run or a test can put contacts and calls on the
// phone. It is not in the app's manifest: the start and the tests register it with Robolectric.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

public class DeviceProvider extends ContentProvider
{
    private static final int PHONES = 1, PHONE_LOOKUP = 2, CONTACTS = 3, CONTACT_ID = 4, CALLS = 5;
    private static final UriMatcher uri_matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static
    {
        uri_matcher.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        uri_matcher.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        uri_matcher.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        uri_matcher.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT_ID);
        uri_matcher.addURI(CallLog.AUTHORITY, "calls", CALLS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate()
    {
        helper = new SQLiteOpenHelper(getContext(), "device.db", null, 1)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                // One phone number per contact: a phone row's contact_id is the contact's _id.
                db.execSQL("create table contacts (_id integer primary key autoincrement, display_name text, data1 text, lookup_key text)");
                db.execSQL("create view phones as select _id, _id as contact_id, display_name, data1 from contacts");
                db.execSQL("create table calls (_id integer primary key autoincrement, name text, number text, type integer, date integer, duration integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
            }
        };
        return true;
    }

    /**
     * The key a number is looked up by: its last ten digits, so "+91 98765-43210" and
     * "09876543210" are the same number.
     */
    static String LookupKey(String number)
    {
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        SQLiteDatabase db = helper.getReadableDatabase();
        switch (uri_matcher.match(uri))
        {
            case PHONES:
                return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONE_LOOKUP:
                // The number is in the path; like the phone's own lookup, any selection is ignored.
                return db.query("contacts", projection, "lookup_key = ?",
                        new String[]{LookupKey(uri.getLastPathSegment())}, null, null, null);
            case CONTACT_ID:
                return db.rawQuery("select _id, display_name, case when data1 is null or data1 = '' then 0 else 1 end as has_phone_number"
                        + " from contacts where _id = ?", new String[]{uri.getLastPathSegment()});
            case CALLS:
                return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    /**
     * Contacts take display_name and data1 (the number); calls take name, number, type, date and
     * duration.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        SQLiteDatabase db = helper.getWritableDatabase();
        switch (uri_matcher.match(uri))
        {
            case CONTACTS:
                values.put("lookup_key", LookupKey(values.getAsString("data1")));
                return ContentUris.withAppendedId(uri, db.insert("contacts", null, values));
            case CALLS:
                return ContentUris.withAppendedId(uri, db.insert("calls", null, values));
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }
}
