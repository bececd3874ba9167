/*
 * Shows the help pages as swipeable tabs: a ViewPager in the activity's layout gets a
 * TabPagerAdapter built on the support fragment manager.
 */
package com.cyrovel.gui.help;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cyrovel.R;
import com.cyrovel.gui.activities.GlobalActivity;
import com.cyrovel.gui.pager.TabPagerAdapter;

public class HelpActivity  extends GlobalActivity {
    private TabPagerAdapter pagerAdapter;
    private ViewPager pager;

    @Override
    protected int getLayoutResource() {
        // This layout must contain a view with ID pager, or setAdapter in onCreate fails on null.
        return R.layout.helpactivity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(pagerAdapter);
    }

}
