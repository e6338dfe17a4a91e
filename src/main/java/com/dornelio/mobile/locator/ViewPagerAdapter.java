/*
 * Supplies the two pages of a view pager, a blocked contacts list at position 0 and a blocked call
 * log list at position 1.
 */
package com.dornelio.mobile.locator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerAdapter extends FragmentPagerAdapter
{
    final int PAGE_COUNT = 2;
    /**
     * These fields hold the fragments most recently created by getItem.
     */
    BlockedContactsFragment blocked_contacts_fragment;
    BlockedCallLogsFragment blocked_calllogs_fragment;

    public ViewPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int position)
    {
        // Each call builds a new fragment; FragmentPagerAdapter calls this only when the manager
        // has no fragment yet for that position.
        switch (position)
        {
            case 0:
                blocked_contacts_fragment = new BlockedContactsFragment();
                return blocked_contacts_fragment;
            case 1:
                blocked_calllogs_fragment = new BlockedCallLogsFragment();
                return blocked_calllogs_fragment;
            default:
                // Positions other than 0 and 1 return null; getCount keeps the pager from asking
                // for them.
                return null;
        }
    }

    @Override
    public int getCount()
    {
        return PAGE_COUNT;
    }
}
