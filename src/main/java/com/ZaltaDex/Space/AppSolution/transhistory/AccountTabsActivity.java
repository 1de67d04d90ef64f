/*
 * Shows the account's name over two tabs, details and history, paged by a ViewPager.
 * TabsPagerAdapter is told how many pages to build from the number of tabs added. Two listeners
 * keep a swipe and a tab tap in step with each other.
 */
package com.ZaltaDex.Space.AppSolution.transhistory;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.ZaltaDex.Space.AppSolution.MainActivity;
import com.ZaltaDex.Space.AppSolution.R;
import com.ZaltaDex.Space.AppSolution.adapters.TabsPagerAdapter;

/**
 * The account screen: the account's name over two tabs, its details and its history. The
 * fragments read the extras AccountGuid and AccountName.
 */
public class AccountTabsActivity extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.tab_details));
        tabs.addTab(tabs.newTab().setText(R.string.tab_history));

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The tab count is taken after both tabs are added, so it is 2 here and grows with any tab
        // added above.
        pager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), tabs.getTabCount()));
        // Swiping the pager moves the selected tab.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        // Tapping a tab moves the pager, so selection is synced in both directions.
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
    }
}
