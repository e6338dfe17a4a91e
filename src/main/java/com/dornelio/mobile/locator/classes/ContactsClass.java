package com.dornelio.mobile.locator.classes;

import android.graphics.Bitmap;

/**
 * A phone contact with the operator and state found for its number.
 */
public class ContactsClass
{
    public String contact_id;
    public String contact_name;
    public String contact_phone_no;
    public String operator_name;
    public String state_name;
    public Bitmap contact_image;
}
