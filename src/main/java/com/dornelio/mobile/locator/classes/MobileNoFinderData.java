package com.dornelio.mobile.locator.classes;

/**
 * One row of the number series table: the prefix and what it tells about the number.
 */
public class MobileNoFinderData
{
    public int mobile_no;
    public String operator_name;
    public String state_name;
    public int icon_value;
    public String latitude;
    public String longitude;
}
