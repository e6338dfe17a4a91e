// Stand-in for the FastSave preference library (not served by a registry here): a key-value
// store backed by SharedPreferences, with only the members this app calls.
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

public class FastSave
{
    private static FastSave instance;
    private SharedPreferences preferences;

    public static void init(Context context)
    {
        instance = new FastSave();
        instance.preferences = context.getSharedPreferences("FastSave", Context.MODE_PRIVATE);
    }

    public static FastSave getInstance()
    {
        if (instance == null)
        {
            throw new IllegalStateException("FastSave.init was not called");
        }
        return instance;
    }

    public boolean getBoolean(String key)
    {
        return preferences.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value)
    {
        preferences.edit().putBoolean(key, value).apply();
    }
}
