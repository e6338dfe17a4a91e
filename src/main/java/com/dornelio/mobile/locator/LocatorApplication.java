/*
 * Initialises FastSave with the application context when the process starts, before any activity
 * reads or writes preferences.
 */
package com.dornelio.mobile.locator;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

public class LocatorApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        FastSave.init(getApplicationContext());
    }
}
