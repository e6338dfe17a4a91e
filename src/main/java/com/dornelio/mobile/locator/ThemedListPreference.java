/*
 * A list preference that reads an android:theme attribute from its XML and returns a context
 * wrapped in that theme, so views built through getContext use the preference's own theme.
 */
package com.dornelio.mobile.locator;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

public class ThemedListPreference extends ListPreference
{
    private ContextThemeWrapper mContextWrapper;
    private static int[] ATTRS = {android.R.attr.theme};

    public ThemedListPreference(Context context)
    {
        this(context, null);
    }

    public ThemedListPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The theme id is read once and the TypedArray is recycled right away; with no theme
        // attribute the id is the default 0.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mContextWrapper = new ContextThemeWrapper(context, a.getResourceId(0, 0));
        a.recycle();
    }

    @Override
    public Context getContext()
    {
        // Hands out the themed wrapper instead of the context passed to the constructor.
        return mContextWrapper;
    }
}
