package com.dornelio.mobile.locator.classes;

/**
 * A row of the call_log table: a call that was blocked.
 */
public class BlockedCallLogsData
{
    public int row_id;
    public String contact_name;
    public String contact_no;
    public String time;
}
