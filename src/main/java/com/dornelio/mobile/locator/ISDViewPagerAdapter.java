/*
 * Supplies the two pager pages, with position 0 for country search and position 1 for code search,
 * matching the tab order. FragmentPagerAdapter calls getItem only when it has no fragment for a
 * position, so each field holds the latest instance it created.
 */
package com.dornelio.mobile.locator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ISDViewPagerAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 2;
    ISDFindByCityFragment isd_by_city_fragment;
    ISDFindByCodeFragment isd_by_code_fragment;

    public ISDViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                isd_by_city_fragment = new ISDFindByCityFragment();
                return isd_by_city_fragment;
            case 1:
                isd_by_code_fragment = new ISDFindByCodeFragment();
                return isd_by_code_fragment;
        }
        // Positions other than 0 and 1 return null; getCount of 2 keeps the pager from asking for
        // them.
        return null;
    }
}
