package com.dornelio.mobile.locator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Tells what the app does. Back closes it.
 */
public class InfoActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
    }
}
