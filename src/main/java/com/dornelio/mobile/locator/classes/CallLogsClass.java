package com.dornelio.mobile.locator.classes;

import android.graphics.Bitmap;

/**
 * A call log entry with the operator and state found for its number.
 */
public class CallLogsClass
{
    public String contact_name;
    public String contact_number;
    public String call_type;
    public Bitmap call_type_image;
    public String call_date;
    public String call_duration;
    public String operator_name;
    public String state_name;
    public Bitmap contact_image;
}
