/*
 * Base for the screen tests. Before each test it resets shared state, makes AsyncTasks run
 * synchronously and registers DeviceProvider for the contacts and call-log authorities, so the app
 * reads rows the tests insert. Helpers seed contacts and calls, grant permissions, start an
 * activity and drain the main looper, and read back started intents, the confirm-call dialog and
 * visible texts. Tests seed data before start so the screen's load sees it.
 */
package com.dornelio.mobile.locator;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import device.DeviceProvider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric with the phone stand-in registered, AsyncTasks run in line so a
 * screen's loading finishes before the test looks at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LocatorTestBase
{
    /**
     * Set afresh before each test; helpers use it for permissions, the content resolver and
     * broadcasts.
     */
    protected Application app;

    @Before
    public void setUpPhone()
    {
        app = RuntimeEnvironment.getApplication();
        // A denied permission leaves this flag false (see StartActivityTest), so it is reset
        // before each test to keep tests independent.
        LittlePrincessHelper.is_ad_closed = true;
        // Runs each AsyncTask on the calling thread, so a screen's background load has finished by
        // the time start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // One provider class serves both authorities, registered once for each.
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(DeviceProvider.class, CallLog.AUTHORITY);
    }

    protected void grant(String... permissions)
    {
        shadowOf(app).grantPermissions(permissions);
    }

    /**
     * Stores one row at the Contacts URI using the raw keys display_name and data1, which
     * DeviceProvider reads.
     */
    protected void addContact(String name, String number)
    {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("data1", number);
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
    }

    /**
     * A null name is stored as null, which the call-log tests expect to show as Unknown; date is
     * in epoch milliseconds and duration is in seconds as passed.
     */
    protected void addCall(String name, String number, int type, long date, int duration)
    {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        values.put("type", type);
        values.put("date", date);
        values.put("duration", duration);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    protected static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> activity_class)
    {
        // setup runs create, start and resume and makes the activity visible; idling afterwards
        // runs any work those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(activity_class).setup();
        idle();
        return controller.get();
    }

    /** The class of the activity the given one started last, or null. */
    protected static String nextStarted(Activity activity)
    {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An intent without a component, such as an implicit one, reads as null just like no
        // intent; each call consumes one started intent.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** The confirm dialog asks before calling NAME, and Yes places the call. */
    protected static void assertConfirmedCall(Activity activity, String name, String number)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to call " + name + " ?",
                ((TextView) dialog.findViewById(R.id.dialog_conform_txt_message)).getText().toString());
        // Yes is clicked before the intent is read; the call must be ACTION_CALL with data "tel:"
        // followed by the number exactly as expected.
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getData().toString());
    }

    /** Every shown text under the view, in layout order. */
    protected static List<String> texts(View view)
    {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts)
    {
        // A hidden or gone view is skipped together with all its children, so only on-screen text
        // is collected.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        // Empty texts are dropped so blank labels do not pad the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
