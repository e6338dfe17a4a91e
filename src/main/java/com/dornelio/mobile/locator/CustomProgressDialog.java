/*
 * Wraps one progress dialog that is created on the first show and reused after that. The user
 * cannot cancel it. Dismiss is posted to the main looper, so a worker thread can call it.
 */
package com.dornelio.mobile.locator;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A progress dialog that may be dismissed from a worker thread: dismiss runs on the main thread.
 */
public class CustomProgressDialog
{
    private Context mContext;
    private ProgressDialog progress_dialog;
    /**
     * Bound to the main looper, so each posted dismiss runs on the UI thread, whichever thread
     * posts it.
     */
    private Handler main_handler = new Handler(Looper.getMainLooper());

    public CustomProgressDialog(Context context)
    {
        mContext = context;
    }

    public void show(String message)
    {
        if (progress_dialog == null)
        {
            progress_dialog = new ProgressDialog(mContext);
            progress_dialog.setCancelable(false);
        }
        // An empty message falls back to the default text, so show("") displays "Please wait...".
        progress_dialog.setMessage(message.length() > 0 ? message : "Please wait...");
        progress_dialog.show();
    }

    public void dismiss(String message)
    {
        main_handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Dismissing before any show, or twice in a row, does nothing.
                if (progress_dialog != null && progress_dialog.isShowing())
                {
                    progress_dialog.dismiss();
                }
            }
        });
    }
}
