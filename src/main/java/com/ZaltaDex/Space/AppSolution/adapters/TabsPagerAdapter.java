/*
 * Pager adapter that creates the fragment for each tab on request: the account details fragment at
 * index 0 and the account history fragment at index 1. The number of tabs comes from the
 * constructor.
 */
package com.ZaltaDex.Space.AppSolution.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ZaltaDex.Space.AppSolution.transhistory.AccountDetailsFragment;
import com.ZaltaDex.Space.AppSolution.transhistory.AccountHistoryFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    private int pageCount;

    public TabsPagerAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return new AccountDetailsFragment();
            case 1:
                return new AccountHistoryFragment();
        }
        // Indices other than 0 and 1 get null, so a pageCount above 2 would ask for a page this
        // method cannot supply.
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

}
