package com.dornelio.mobile.locator.classes;

/**
 * A row of the call_block table.
 */
public class BlockedNumbersData
{
    public int row_id;
    public String contact_name;
    public String contact_no;
}
