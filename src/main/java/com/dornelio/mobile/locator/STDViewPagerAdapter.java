/*
 * Provides the two STD lookup pages to the pager, with position 0 as the city search and position
 * 1 as the code search.
 */
package com.dornelio.mobile.locator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class STDViewPagerAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 2;

    STDFindByCityFragment std_by_city_fragment;
    STDFindByCodeFragment std_by_code_fragment;

    public STDViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int pos) {
        switch (pos) {
            case 0:
                std_by_city_fragment = new STDFindByCityFragment();
                return std_by_city_fragment;

            case 1:
                std_by_code_fragment = new STDFindByCodeFragment();
                return std_by_code_fragment;

        }
        return null;
    }

}
